/*
 * PSI node for an expression that joins its sub-expressions with a cond-or token and can itself
 * nest as an expression.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoTemplateOrExpr extends GoTemplateExpression {

  @NotNull
  List<GoTemplateExpression> getExpressionList();

  @NotNull
  PsiElement getCondOr();

}
