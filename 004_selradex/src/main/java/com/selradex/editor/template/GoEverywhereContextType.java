package com.selradex.editor.template;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Anywhere in a Go file.
 */
public class GoEverywhereContextType extends GoLiveTemplateContextType {
  public GoEverywhereContextType() {
    super("GO", "Go");
  }

  @Override
  protected boolean isInContext(@Nullable PsiElement element) {
    return true;
  }
}
