/*
 * Index or slice expression with a required left bracket, a nullable right bracket, and both
 * expression and type lists.
 */
package com.selradex.psi;

import com.intellij.openapi.util.Trinity;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoIndexOrSliceExpr extends GoExpression {
  @NotNull
  List<GoExpression> getExpressionList();

  @Nullable
  GoType getType();

  @NotNull
  List<GoType> getTypeList();

  @NotNull
  PsiElement getLbrack();

  @Nullable
  PsiElement getRbrack();

  @Nullable
  GoExpression getExpression();

  /**
   * getIndices always returns a Trinity object holding three expressions.
   */
  @NotNull
  Trinity<GoExpression, GoExpression, GoExpression> getIndices();
}
