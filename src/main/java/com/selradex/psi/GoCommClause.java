/*
 * Select clause node pairing a non-null GoCommCase head with its statements and a nullable colon.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoCommClause extends GoStatementsHolder {
  @NotNull
  GoCommCase getCommCase();

  @NotNull
  List<GoStatement> getStatementList();

  @Nullable
  PsiElement getColon();
}
