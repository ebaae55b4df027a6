/*
 * Wraps left-hand expressions as a non-null, possibly empty, list.
 */
package com.selradex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoLeftHandExprList extends GoCompositeElement {
  @NotNull
  List<GoExpression> getExpressionList();
}
