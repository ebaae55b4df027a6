/*
 * Find-usages handler for Go elements that always offers text-occurrence search, in single-file
 * and project scope alike, and takes its default options from GoFindUsagesConfiguration for the
 * current project and data context.
 */
package com.selradex.usages;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoFindUsagesHandler extends FindUsagesHandler {
  protected GoFindUsagesHandler(@NotNull PsiElement element) {
    super(element);
  }

  @Override
  protected boolean isSearchForTextOccurrencesAvailable(@NotNull PsiElement psiElement, boolean isSingleFile) {
    return true;
  }

  @Override
  @NotNull
  public FindUsagesOptions getFindUsagesOptions(@Nullable DataContext dataContext) {
    return GoFindUsagesConfiguration.getFindUsagesOptions(getProject(), dataContext);
  }
}
