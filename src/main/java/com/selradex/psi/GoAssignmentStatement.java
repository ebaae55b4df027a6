/*
 * Assignment statement node: a left-hand list, an assignment operator node and the right-hand
 * expressions.
 */
package com.selradex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoAssignmentStatement extends GoStatement {
  @NotNull
  List<GoExpression> getExpressionList();

  @NotNull
  GoLeftHandExprList getLeftHandExprList();

  @NotNull
  GoAssignOp getAssignOp();
}
