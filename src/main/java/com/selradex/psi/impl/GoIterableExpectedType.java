/*
 * Expected-type marker meaning "anything iterable": it names no concrete type, and accepts a type
 * exactly when GoTypeUtil.isIterable does, whatever the strict, nil and variadic flags say.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoIterableExpectedType implements GoExpectedType {
  @Override
  public @Nullable GoType getType() {
    return null;
  }

  @Override
  public boolean isVariadic() {
    return false;
  }

  @Override
  public boolean isCompatibleWith(@Nullable GoType type, boolean strict, boolean isNil, boolean variadic) {
    return GoTypeUtil.isIterable(type);
  }

  @Override
  public @NotNull String getPresentationText() {
    return "iterable";
  }

  @Override
  public String toString() {
    return getPresentationText();
  }
}
