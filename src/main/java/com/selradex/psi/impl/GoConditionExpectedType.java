/*
 * Expected type for a condition position, with no concrete type, shown to users as bool.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoConditionExpectedType implements GoExpectedType {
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
  public boolean isCompatibleWith(@Nullable GoType type, boolean strictAssignable, boolean isAssignableFromNil, boolean ellipsis) {
    // Only the underlying type is tested, so named boolean types fit too; the flag arguments play
    // no part.
    type = type != null ? type.getUnderlyingType() : null;
    return GoTypeUtil.isBoolean(type);
  }

  @NotNull
  @Override
  public String getPresentationText() {
    return "bool";
  }

  @Override
  public String toString() {
    return "condition";
  }
}
