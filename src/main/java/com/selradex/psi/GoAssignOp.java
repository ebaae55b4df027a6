package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoAssignOp extends GoCompositeElement {
  @Nullable
  PsiElement getAssign();

  /** The one assignment operator token of the node ("=", "+=", "/=", …). */
  @Nullable
  PsiElement getOperator();
}
