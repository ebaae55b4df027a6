/*
 * Clause holding statements, with nullable case, default and colon tokens; GoExprCaseClause builds
 * on it.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoCaseClause extends GoStatementsHolder {
  @Nullable
  PsiElement getColon();

  @Nullable
  PsiElement getCase();

  @Nullable
  PsiElement getDefault();
}
