package com.selradex.psi;

import com.intellij.psi.ResolveState;

import org.jetbrains.annotations.Nullable;

/**
 * An element that has a Go type, such as an expression or a named definition.
 */
public interface GoTypeOwner extends GoCompositeElement {
  @Nullable
  GoType getGoType(@Nullable ResolveState context);

  /**
   * The underlying type of getGoType, or null when the type is unknown.
   */
  @Nullable
  default GoType getGoUnderlyingType(@Nullable ResolveState context) {
    GoType type = getGoType(context);
    return type != null ? type.getUnderlyingType() : null;
  }
}
