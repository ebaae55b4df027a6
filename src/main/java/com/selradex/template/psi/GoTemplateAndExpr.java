/*
 * PSI node for an expression that joins its sub-expressions with a cond-and token and can itself
 * nest as an expression.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoTemplateAndExpr extends GoTemplateExpression {

  @NotNull
  List<GoTemplateExpression> getExpressionList();

  @NotNull
  PsiElement getCondAnd();

}
