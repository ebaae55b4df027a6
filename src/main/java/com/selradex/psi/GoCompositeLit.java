/*
 * Composite literal node: an optional literal value, an optional type, and an optional type
 * reference expression.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoCompositeLit extends GoExpression {
  @Nullable
  GoLiteralValue getLiteralValue();

  @Nullable
  GoType getType();

  @Nullable
  GoTypeReferenceExpression getTypeReferenceExpression();
}
