package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action with nothing but a comment between its delimiters.
 */
public interface GoTemplateEmptyStatement extends GoTemplateStatement {
  @NotNull
  PsiElement getLdoubleBrace();

  @Nullable
  PsiElement getRdoubleBrace();
}
