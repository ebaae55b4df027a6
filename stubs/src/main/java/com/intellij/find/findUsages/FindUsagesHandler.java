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
  @NotNull private final PsiElement myPsiElement;

  protected FindUsagesHandler(@NotNull PsiElement psiElement) {
    myPsiElement = psiElement;
  }

  @NotNull
  public final PsiElement getPsiElement() {
    return myPsiElement;
  }

  @NotNull
  public final Project getProject() {
    return myPsiElement.getProject();
  }

  @NotNull
  public FindUsagesOptions getFindUsagesOptions() {
    return getFindUsagesOptions(null);
  }

  @NotNull
  public FindUsagesOptions getFindUsagesOptions(@Nullable DataContext dataContext) {
    return new FindUsagesOptions(getProject());
  }

  /** Feeds each reference to the element within the options' scope to the processor; false when the processor stopped. */
  public boolean processElementUsages(@NotNull PsiElement element,
                                      @NotNull Processor<? super UsageInfo> processor,
                                      @NotNull FindUsagesOptions options) {
    if (!options.isUsages) return true;
    SearchScope scope = options.searchScope;
    for (PsiReference reference : ReferencesSearch.search(element, scope, false).findAll()) {
      if (!processor.process(new UsageInfo(reference))) return false;
    }
    return true;
  }
}
