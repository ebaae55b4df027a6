/*
 * Key of a literal element; its expression, field name and literal value accessors are all
 * nullable.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoKey extends GoCompositeElement {
  @Nullable
  GoExpression getExpression();

  @Nullable
  GoFieldName getFieldName();

  @Nullable
  GoLiteralValue getLiteralValue();
}
