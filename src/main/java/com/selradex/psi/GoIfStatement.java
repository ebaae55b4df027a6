/*
 * Read-only accessors for an if-statement node; only the if keyword is declared non-null, so every
 * other part may return null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoIfStatement extends GoStatement {
  @Nullable
  GoElseStatement getElseStatement();

  @Nullable
  GoExpression getExpression();

  @Nullable
  GoStatement getStatement();

  @Nullable
  PsiElement getSemicolon();

  @NotNull
  PsiElement getIf();

  @Nullable
  GoExpression getCondition();
}
