/*
 * Tag wrapping exactly one non-null string literal.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

public interface GoTag extends GoCompositeElement {
  @NotNull
  GoStringLiteral getStringLiteral();
}
