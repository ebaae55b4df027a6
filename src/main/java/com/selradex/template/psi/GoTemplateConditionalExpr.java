/*
 * Comparison node of the template tree, giving its operand expressions and the token of whichever
 * comparison operator it holds.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comparison; exactly one of the operator getters returns its token.
 */
public interface GoTemplateConditionalExpr extends GoTemplateExpression {
  /**
   * Operand expressions of the comparison; annotated never null, unlike the operator getters
   * below.
   */
  @NotNull
  List<GoTemplateExpression> getExpressionList();

  @Nullable
  PsiElement getEq();

  @Nullable
  PsiElement getGreater();

  @Nullable
  PsiElement getGreaterOrEqual();

  @Nullable
  PsiElement getLess();

  @Nullable
  PsiElement getLessOrEqual();

  @Nullable
  PsiElement getNotEq();
}
