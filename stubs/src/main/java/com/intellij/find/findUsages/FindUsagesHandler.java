// Stand-in for the host platform: finds the usages of one element (its references in the search scope).
package com.intellij.find.findUsages;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FindUsagesHandler {
  /** Returned by a factory when the user cancelled: no search is run. */
  public static final FindUsagesHandler NULL_HANDLER = new FindUsagesHandler() {
  };

  @Nullable private final PsiElement myPsiElement;

  protected FindUsagesHandler(@NotNull PsiElement psiElement) {
    myPsiElement = psiElement;
  }

  private FindUsagesHandler() {
    myPsiElement = null;
  }

  @NotNull
  public final PsiElement getPsiElement() {
    if (myPsiElement == null) throw new IllegalStateException("the null handler has no element");
    return myPsiElement;
  }

  @NotNull
  public final Project getProject() {
    return getPsiElement().getProject();
  }

  @NotNull
  public FindUsagesOptions getFindUsagesOptions() {
    return getFindUsagesOptions(null);
  }

  @NotNull
  public FindUsagesOptions getFindUsagesOptions(@Nullable DataContext dataContext) {
    return new FindUsagesOptions(getProject());
  }

  /** The dialog of the "Find Usages Settings" action: the options of this handler. */
  @NotNull
  public AbstractFindUsagesDialog getFindUsagesDialog(boolean isSingleFile, boolean toShowInNewTab, boolean mustOpenInNewTab) {
    return new AbstractFindUsagesDialog(getProject(), getFindUsagesOptions(), toShowInNewTab, mustOpenInNewTab, isSingleFile,
                                        isSearchForTextOccurrencesAvailable(getPsiElement(), isSingleFile)) {
    };
  }

  protected boolean isSearchForTextOccurrencesAvailable(@NotNull PsiElement psiElement, boolean isSingleFile) {
    return false;
  }

  /** Feeds each reference to the element within the options' scope to the processor; false when the processor stopped. */
  public boolean processElementUsages(@NotNull PsiElement element,
                                      @NotNull Processor<UsageInfo> processor,
                                      @NotNull FindUsagesOptions options) {
    if (!options.isUsages) return true;
    SearchScope scope = options.searchScope;
    for (PsiReference reference : ReferencesSearch.search(new ReferencesSearch.SearchParameters(element, scope, false, options.fastTrack)).findAll()) {
      if (!processor.process(new UsageInfo(reference))) return false;
    }
    return true;
  }
}
