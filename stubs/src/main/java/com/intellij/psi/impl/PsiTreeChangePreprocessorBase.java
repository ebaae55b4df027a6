// Stand-in for the host platform: the base of tree change preprocessors.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

public abstract class PsiTreeChangePreprocessorBase implements PsiTreeChangePreprocessor {
  @NotNull

  public PsiTreeChangePreprocessorBase(@NotNull Project project) {
    this(PsiManager.getInstance(project));
  }

  /**
   * The manager argument is dropped here, while the platform class keeps it.
   */
  public PsiTreeChangePreprocessorBase(@NotNull PsiManager psiManager) {
  }

  @Override
  public final void treeChanged(@NotNull PsiTreeChangeEventImpl event) {
    if (!acceptsEvent(event)) return;
    PsiElement parent = event.getParent();
    if (parent == null || isOutOfCodeBlock(parent)) onOutOfCodeBlockModification(event);
    onTreeChanged(event);
  }

  protected boolean acceptsEvent(@NotNull PsiTreeChangeEventImpl event) {
    return true;
  }

  protected abstract boolean isOutOfCodeBlock(@NotNull PsiElement element);

  protected void onOutOfCodeBlockModification(@NotNull PsiTreeChangeEventImpl event) {
  }

  protected void onTreeChanged(@NotNull PsiTreeChangeEventImpl event) {
  }
}
