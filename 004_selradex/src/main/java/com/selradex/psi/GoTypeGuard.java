package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTypeGuard extends GoCompositeElement {
  @NotNull
  PsiElement getLparen();

  @NotNull
  PsiElement getType_();

  @Nullable
  PsiElement getRparen();
}
