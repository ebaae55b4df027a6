/*
 * Call expression node: the callee expression and its non-null argument list.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

public interface GoCallExpr extends GoExpression {
  @NotNull
  GoArgumentList getArgumentList();

  @NotNull
  GoExpression getExpression();
}
