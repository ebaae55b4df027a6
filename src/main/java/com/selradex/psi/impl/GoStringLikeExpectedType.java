/*
 * Expected type with no concrete GoType, accepting any type whose underlying type is string.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoStringLikeExpectedType implements GoExpectedType {
  @Nullable
  @Override
  public GoType getType() {
    return null;
  }

  @Override
  public boolean isVariadic() {
    return false;
  }

  @Override
  public boolean isCompatibleWith(@Nullable GoType type, boolean assertable, boolean yTypeIsNil, boolean variadic) {
    // A named type declared as "type S string" passes through its underlying type; nil, variadic
    // spreads and null types are rejected, and assertable is ignored.
    return !variadic && !yTypeIsNil && GoTypeUtil.isString(type != null ? type.getUnderlyingType() : null);
  }

  @NotNull
  @Override
  public String getPresentationText() {
    return "string";
  }

  @Override
  public String toString() {
    return "string like";
  }
}
