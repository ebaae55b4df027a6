/*
 * Return statement with a required return keyword and a non-null, possibly empty, expression list.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoReturnStatement extends GoStatement {
  @NotNull
  List<GoExpression> getExpressionList();

  @NotNull
  PsiElement getReturn();
}
