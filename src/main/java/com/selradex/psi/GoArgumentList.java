/*
 * Parenthesized argument list of a call: the opening paren is always present, while the closing
 * paren and trailing variadic dots may be null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoArgumentList extends GoCompositeElement {
  @NotNull
  List<GoExpression> getExpressionList();

  @NotNull
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();

  @Nullable
  PsiElement getTripleDot();
}
