/*
 * Interface for a value position that may hold an expression or a nested literal value.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoValue extends GoCompositeElement {
  @Nullable
  GoExpression getExpression();

  @Nullable
  GoLiteralValue getLiteralValue();
}
