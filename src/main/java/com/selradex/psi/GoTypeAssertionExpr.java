/*
 * Type assertion: the expression, dot and left paren are required, while the asserted type, the
 * right paren and the getType_ token may be null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTypeAssertionExpr extends GoExpression {
  @NotNull
  GoExpression getExpression();

  @Nullable
  GoType getType();

  @NotNull
  PsiElement getDot();

  @NotNull
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();

  @Nullable
  PsiElement getType_();
}
