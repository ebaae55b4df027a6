/*
 * Brace-delimited statement list; the opening brace is always present, the closing brace may be
 * null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoBlock extends GoStatementsHolder {
  @NotNull
  List<GoStatement> getStatementList();

  @NotNull
  PsiElement getLbrace();

  @Nullable
  PsiElement getRbrace();
}
