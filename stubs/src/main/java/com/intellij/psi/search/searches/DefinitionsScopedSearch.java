// Stand-in for the host platform: finds definitions (implementations, inheritors) of an element with the registered searchers.
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;
import com.intellij.util.QueryFactory;
import org.jetbrains.annotations.NotNull;

public final class DefinitionsScopedSearch extends QueryFactory<PsiElement, DefinitionsScopedSearch.SearchParameters> {
  public static final DefinitionsScopedSearch INSTANCE = new DefinitionsScopedSearch();

  private DefinitionsScopedSearch() {
    super("com.intellij.definitionsScopedSearch");
  }

  public static class SearchParameters {
    private final PsiElement myElement;
    private final SearchScope myScope;
    private final boolean myCheckDeep;

    public SearchParameters(@NotNull PsiElement element) {
      this(element, GlobalSearchScope.allScope(element.getProject()), true);
    }

    public SearchParameters(@NotNull PsiElement element, @NotNull SearchScope scope, boolean checkDeep) {
      myElement = element;
      myScope = scope;
      myCheckDeep = checkDeep;
    }

    @NotNull
    public PsiElement getElement() {
      return myElement;
    }

    public boolean isCheckDeep() {
      return myCheckDeep;
    }

    @NotNull
    public SearchScope getScope() {
      return myScope;
    }

    @NotNull
    public Project getProject() {
      return myElement.getProject();
    }
  }

  @NotNull
  public static Query<PsiElement> search(@NotNull PsiElement definitionsOf) {
    return search(new SearchParameters(definitionsOf));
  }

  @NotNull
  public static Query<PsiElement> search(@NotNull PsiElement definitionsOf, @NotNull SearchScope searchScope) {
    return search(new SearchParameters(definitionsOf, searchScope, true));
  }

  @NotNull
  public static Query<PsiElement> search(@NotNull PsiElement definitionsOf, @NotNull SearchScope searchScope, boolean checkDeep) {
    return search(new SearchParameters(definitionsOf, searchScope, checkDeep));
  }

  @NotNull
  public static Query<PsiElement> search(@NotNull SearchParameters parameters) {
    return INSTANCE.createUniqueResultsQuery(parameters);
  }
}
