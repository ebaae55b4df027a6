/*
 * Interface for Go expression PSI elements that report their Go type, an optional value, a
 * parenthesis-stripped form and constant status.
 */
package com.selradex.psi;

import com.selradex.util.Value;
import com.intellij.psi.ResolveState;

import org.jetbrains.annotations.Nullable;

public interface GoExpression extends GoTypeOwner, GoQualifier {
  @Nullable
  @Override
  GoType getGoType(@Nullable ResolveState context);

  @Nullable
  Value getValue();

  @Nullable
  GoExpression unwrapParentheses();

  boolean isConstant();
}
