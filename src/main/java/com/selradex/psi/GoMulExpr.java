/*
 * Binary expression for multiplicative operators; each of the seven operator accessors is
 * nullable, so callers test which token is present.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoMulExpr extends GoBinaryExpr {
  @Nullable
  PsiElement getBitAnd();

  @Nullable
  PsiElement getBitClear();

  @Nullable
  PsiElement getMul();

  @Nullable
  PsiElement getQuotient();

  @Nullable
  PsiElement getRemainder();

  @Nullable
  PsiElement getShiftLeft();

  @Nullable
  PsiElement getShiftRight();
}
