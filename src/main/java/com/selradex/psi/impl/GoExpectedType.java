/*
 * Contract for one expected type of an expression: the type itself, a variadic flag, a
 * compatibility check and display text.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoExpectedType {
  @Nullable
  GoType getType();

  boolean isVariadic();

  boolean isCompatibleWith(@Nullable GoType type, boolean strict, boolean isNil, boolean variadic);

  @NotNull
  String getPresentationText();
}
