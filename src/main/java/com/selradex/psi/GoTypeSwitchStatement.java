/*
 * Interface for a type switch statement: its guard, its type case clauses and its brace tokens,
 * where the closing brace and the semicolon are nullable.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTypeSwitchStatement extends GoSwitchStatement {
  @NotNull
  GoTypeSwitchGuard getTypeSwitchGuard();

  @NotNull
  List<GoTypeCaseClause> getTypeCaseClauseList();

  @NotNull
  PsiElement getLbrace();

  @Nullable
  PsiElement getRbrace();

  @Nullable
  PsiElement getSemicolon();
}
