/*
 * Expression switch node: an optional init statement, semicolon and switch expression, a separate
 * nullable getCondition, then case clauses in braces whose closing one may be null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoExprSwitchStatement extends GoSwitchStatement {
  @Nullable
  GoExpression getExpression();

  @NotNull
  List<GoExprCaseClause> getExprCaseClauseList();

  @NotNull
  PsiElement getLbrace();

  @Nullable
  PsiElement getRbrace();

  @Nullable
  PsiElement getSemicolon();

  @Nullable
  GoExpression getCondition();

  @Nullable
  GoStatement getInitStatement();
}
