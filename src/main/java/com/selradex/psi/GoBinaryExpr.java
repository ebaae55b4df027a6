package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Two operands joined by one operator: ||, &&, comparisons, additive and multiplicative operators.
 */
public interface GoBinaryExpr extends GoExpression {
  @NotNull
  List<GoExpression> getExpressionList();

  @NotNull
  GoExpression getLeft();

  @Nullable
  GoExpression getRight();

  @Nullable
  PsiElement getOperator();
}
