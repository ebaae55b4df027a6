/*
 * Type-switch case clause: the case and default tokens, type and colon are nullable, and the
 * statement list is non-null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTypeCaseClause extends GoCaseClause {
  @Nullable
  GoType getType();

  @NotNull
  List<GoStatement> getStatementList();

  @Nullable
  PsiElement getColon();

  @Nullable
  PsiElement getCase();

  @Nullable
  PsiElement getDefault();
}
