/*
 * Literal expression exposing seven nullable token accessors, one per token kind, named as they
 * stand; callers test which is present.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoLiteral extends GoExpression {
  @Nullable
  PsiElement getChar();

  @Nullable
  PsiElement getDecimali();

  @Nullable
  PsiElement getFloat();

  @Nullable
  PsiElement getFloati();

  @Nullable
  PsiElement getHex();

  @Nullable
  PsiElement getInt();

  @Nullable
  PsiElement getOct();
}
