/*
 * Assignment subtype for range clauses; it adds an expression list and an optional comma to the
 * inherited expression and var-assign accessors.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplateRangeAssignment extends GoTemplateAssignment {

  @NotNull
  List<GoTemplateExpression> getExpressionList();

  @Nullable
  PsiElement getComma();

}
