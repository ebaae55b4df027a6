package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplateEndStatement extends GoTemplateStatement {
  @NotNull
  PsiElement getEnd();

  @NotNull
  PsiElement getLdoubleBrace();

  @Nullable
  PsiElement getRdoubleBrace();
}
