/*
 * Parenthesized expression with a required left paren; the inner expression and the right paren
 * are nullable.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoParenthesesExpr extends GoExpression {
  @Nullable
  GoExpression getExpression();

  @NotNull
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();
}
