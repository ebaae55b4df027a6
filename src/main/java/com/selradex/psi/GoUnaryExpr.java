/*
 * Interface for a unary expression: a nullable operand, one nullable getter for each operator
 * token kind it can hold, and a general getOperator accessor.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoUnaryExpr extends GoExpression {
  @Nullable
  GoExpression getExpression();

  @Nullable
  PsiElement getBitAnd();

  @Nullable
  PsiElement getBitXor();

  @Nullable
  PsiElement getMinus();

  @Nullable
  PsiElement getMul();

  @Nullable
  PsiElement getNot();

  @Nullable
  PsiElement getPlus();

  @Nullable
  PsiElement getSendChannel();

  @Nullable
  PsiElement getArrow();

  @Nullable
  PsiElement getOperator();
}
