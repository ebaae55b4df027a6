/*
 * Describes an expected type that matches any slice. It has no concrete type of its own and is
 * shown to users as a generic slice placeholder.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoAnySliceExpectedType implements GoExpectedType {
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
    if (isAssignableFromNil) {
      return true;
    }
    if (ellipsis) {
      return false;
    }
    GoType t = type != null ? type.getUnderlyingType() : null;
    // The underlying type is tested, so a named type whose underlying type is a slice also
    // matches; arrays and a null type are rejected.
    return t instanceof GoArrayOrSliceType && !((GoArrayOrSliceType)t).isArray();
  }

  @NotNull
  @Override
  public String getPresentationText() {
    return "[]Type";
  }

  @Override
  public String toString() {
    return getPresentationText();
  }
}
