/*
 * Builtin call node: a callee reference expression, a nullable argument list, and an
 * isTrulyBuiltin query.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoBuiltinCallExpr extends GoExpression {
  @Nullable
  GoBuiltinArgumentList getBuiltinArgumentList();

  @NotNull
  GoReferenceExpression getReferenceExpression();

  @NotNull
  GoExpression getExpression();

  boolean isTrulyBuiltin();
}
