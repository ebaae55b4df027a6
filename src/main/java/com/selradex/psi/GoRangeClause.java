/*
 * Range clause, typed as a GoVarSpec; the range keyword is required, while the var-assign token
 * and the range expression are nullable.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoRangeClause extends GoVarSpec {
  @NotNull
  PsiElement getRange();

  @Nullable
  PsiElement getVarAssign();

  @Nullable
  GoExpression getRangeExpression();

  /**
   * The left and right expression lists are both non-null.
   */
  @NotNull
  List<GoExpression> getLeftExpressionsList();

  @NotNull
  List<GoExpression> getRightExpressionsList();
}
