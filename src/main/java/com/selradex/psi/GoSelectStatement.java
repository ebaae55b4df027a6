/*
 * Select statement: a required select keyword, a non-null list of comm clauses, and braces that
 * may be null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoSelectStatement extends GoStatement {
  @NotNull
  List<GoCommClause> getCommClauseList();

  @Nullable
  PsiElement getLbrace();

  @Nullable
  PsiElement getRbrace();

  @NotNull
  PsiElement getSelect();
}
