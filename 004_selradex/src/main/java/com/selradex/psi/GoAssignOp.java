package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoAssignOp extends GoCompositeElement {
  @Nullable
  PsiElement getAssign();

  @Nullable
  PsiElement getBitAndAssign();

  @Nullable
  PsiElement getBitClearAssign();

  @Nullable
  PsiElement getBitOrAssign();

  @Nullable
  PsiElement getBitXorAssign();

  @Nullable
  PsiElement getMinusAssign();

  @Nullable
  PsiElement getMulAssign();

  @Nullable
  PsiElement getPlusAssign();

  @Nullable
  PsiElement getQuotientAssign();

  @Nullable
  PsiElement getRemainderAssign();

  @Nullable
  PsiElement getShiftLeftAssign();

  @Nullable
  PsiElement getShiftRightAssign();

  /** The one assignment operator token of the node ("=", "+=", "/=", …). */
  @Nullable
  PsiElement getOperator();
}
