// Stand-in for the host platform: finds the references to an element: the registered searchers, then every occurrence of the element's name in the files of the scope whose reference resolves to it.
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.ScopeOptimizer;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryFactory;
import com.intellij.util.indexing.IndexableFilesWalker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class ReferencesSearch extends QueryFactory<PsiReference, ReferencesSearch.SearchParameters> {
  public static final ReferencesSearch INSTANCE = new ReferencesSearch();

  private ReferencesSearch() {
    super("com.intellij.referencesSearch");
  }

  public static class SearchParameters {
    private final PsiElement myElementToSearch;
    private final SearchScope myScope;
    private final boolean myIgnoreAccessScope;
    private final SearchRequestCollector myOptimizer;

    public SearchParameters(@NotNull PsiElement elementToSearch, @Nullable SearchScope scope, boolean ignoreAccessScope,
                            @Nullable SearchRequestCollector optimizer) {
      myElementToSearch = elementToSearch;
      myScope = scope != null ? scope : GlobalSearchScope.allScope(elementToSearch.getProject());
      myIgnoreAccessScope = ignoreAccessScope;
      myOptimizer = optimizer != null ? optimizer : new SearchRequestCollector();
    }

    public SearchParameters(@NotNull PsiElement elementToSearch, @Nullable SearchScope scope, boolean ignoreAccessScope) {
      this(elementToSearch, scope, ignoreAccessScope, null);
    }

    @NotNull
    public PsiElement getElementToSearch() {
      return myElementToSearch;
    }

    @NotNull
    public Project getProject() {
      return myElementToSearch.getProject();
    }

    @NotNull
    public SearchScope getScopeDeterminedByUser() {
      return myScope;
    }

    @Deprecated
    @NotNull
    public SearchScope getScope() {
      return myScope;
    }

    public boolean isIgnoreAccessScope() {
      return myIgnoreAccessScope;
    }

    @NotNull
    public SearchRequestCollector getOptimizer() {
      return myOptimizer;
    }

    @NotNull
    public SearchScope getEffectiveSearchScope() {
      if (myIgnoreAccessScope) return myScope;
      SearchScope useScope;
      try {
        useScope = myElementToSearch.getUseScope();
      }
      catch (RuntimeException e) {
        // When getUseScope throws, this stub falls back to the user's scope, while the platform
        // lets the exception propagate.
        return myScope;
      }
      // as the host's search helper does: each registered use-scope optimizer may narrow the element's use scope
      for (Object optimizer : com.intellij.util.indexing.SafeExtensions.list("com.intellij.useScopeOptimizer")) {
        if (!(optimizer instanceof ScopeOptimizer)) continue;
        SearchScope restricted = ((ScopeOptimizer)optimizer).getRestrictedUseScope(myElementToSearch);
        if (restricted != null) useScope = useScope.intersectWith(restricted);
      }
      return myScope.intersectWith(useScope);
    }
  }

  @NotNull
  public static Query<PsiReference> search(@NotNull PsiElement element) {
    return search(element, GlobalSearchScope.allScope(element.getProject()), false);
  }

  @NotNull
  public static Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope searchScope) {
    return search(element, searchScope, false);
  }

  @NotNull
  public static Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope searchScope, boolean ignoreAccessScope) {
    return search(new SearchParameters(element, searchScope, ignoreAccessScope));
  }

  @NotNull
  public static Query<PsiReference> search(@NotNull SearchParameters parameters) {
    return INSTANCE.createUniqueResultsQuery(parameters);
  }

  @Override
  protected boolean processDefault(@NotNull SearchParameters parameters, @NotNull Processor<? super PsiReference> consumer) {
    PsiElement target = parameters.getElementToSearch();
    String name = target instanceof PsiNamedElement ? ((PsiNamedElement)target).getName() : null;
    if (name != null && !name.isEmpty()) {
      if (!searchWord(name, parameters.getEffectiveSearchScope(), target, parameters.getProject(), consumer)) return false;
    }
    for (SearchRequestCollector.WordRequest request : parameters.getOptimizer().takeWordRequests()) {
      // The stub never reads request.caseSensitive, so every requested word is matched
      // case-sensitively by indexOf, while the platform also honours case-insensitive word
      // requests.
      if (!searchWord(request.word, request.scope, request.target, parameters.getProject(), consumer)) return false;
    }
    return true;
  }

  /** Looks at each occurrence of the word in the scope: the references around it that resolve to the target. */
  public static boolean searchWord(@NotNull String word, @NotNull SearchScope scope, @NotNull PsiElement target, @NotNull Project project,
                                   @NotNull Processor<? super PsiReference> consumer) {
    if (scope instanceof LocalSearchScope) {
      for (PsiElement element : ((LocalSearchScope)scope).getScope()) {
        PsiFile file = element.getContainingFile();
        if (file == null) continue;
        TextRange range = element.getTextRange();
        if (!searchInFile(file, word, range, target, consumer)) return false;
      }
      return true;
    }
    GlobalSearchScope globalScope = scope instanceof GlobalSearchScope ? (GlobalSearchScope)scope : GlobalSearchScope.allScope(project);
    PsiManager manager = PsiManager.getInstance(project);
    // The platform picks candidate files from its word index; this stub reads the whole text of
    // every file in the scope and matches the word only at Java identifier boundaries.
    for (VirtualFile file : IndexableFilesWalker.getFiles(project, globalScope)) {
      if (!globalScope.contains(file)) continue;
      PsiFile psiFile = manager.findFile(file);
      if (psiFile == null) continue;
      if (!searchInFile(psiFile, word, null, target, consumer)) return false;
    }
    return true;
  }

  private static boolean searchInFile(@NotNull PsiFile file, @NotNull String word, @Nullable TextRange range, @NotNull PsiElement target,
                                      @NotNull Processor<? super PsiReference> consumer) {
    String text = file.getText();
    int from = range == null ? 0 : range.getStartOffset();
    int to = range == null ? text.length() : range.getEndOffset();
    int offset = text.indexOf(word, from);
    List<PsiReference> seen = new ArrayList<>();
    while (offset >= 0 && offset + word.length() <= to) {
      if (isWordStart(text, offset) && isWordEnd(text, offset + word.length())) {
        PsiElement leaf = file.findElementAt(offset);
        for (PsiElement e = leaf; e != null && !(e instanceof PsiFile); e = e.getParent()) {
          TextRange elementRange = e.getTextRange();
          if (elementRange == null || elementRange.getStartOffset() > offset) break;
          for (PsiReference reference : e.getReferences()) {
            TextRange absolute = reference.getRangeInElement().shiftRight(elementRange.getStartOffset());
            if (!absolute.containsRange(offset, offset + word.length())) continue;
            if (seen.contains(reference)) continue;
            seen.add(reference);
            boolean matches;
            try {
              matches = reference.isReferenceTo(target);
            }
            catch (RuntimeException ex) {
              // An exception from isReferenceTo counts as no match in this stub, whereas the
              // platform passes it on.
              matches = false;
            }
            if (matches && !consumer.process(reference)) return false;
          }
        }
      }
      offset = text.indexOf(word, offset + 1);
    }
    return true;
  }

  private static boolean isWordStart(@NotNull String text, int offset) {
    return offset == 0 || !Character.isJavaIdentifierPart(text.charAt(offset - 1));
  }

  private static boolean isWordEnd(@NotNull String text, int offset) {
    return offset >= text.length() || !Character.isJavaIdentifierPart(text.charAt(offset));
  }
}
