/*
 * Type conversion node: target type and opening paren never null; operand, trailing comma and
 * closing paren may be null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoConversionExpr extends GoExpression {
  @Nullable
  GoExpression getExpression();

  @NotNull
  GoType getType();

  @Nullable
  PsiElement getComma();

  @NotNull
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();
}
