/*
 * for statement node: the for keyword, and optionally a bare condition expression, a three-part
 * clause or a range clause.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoForStatement extends GoStatement {
  @Nullable
  GoExpression getExpression();

  @Nullable
  GoForClause getForClause();

  @Nullable
  GoRangeClause getRangeClause();

  @NotNull
  PsiElement getFor();
}
