/*
 * Case clause of an expression switch: the case expressions and the clause's statements, with
 * case, default and colon tokens nullable.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoExprCaseClause extends GoCaseClause {
  @NotNull
  List<GoExpression> getExpressionList();

  @NotNull
  List<GoStatement> getStatementList();

  @Nullable
  PsiElement getColon();

  @Nullable
  PsiElement getCase();

  @Nullable
  PsiElement getDefault();
}
