package com.selradex.psi;

import com.intellij.psi.ResolveState;

import org.jetbrains.annotations.Nullable;

/**
 * What may stand left of the dot in a qualified reference.
 */
public interface GoQualifier extends GoCompositeElement {
  @Nullable
  GoType getGoType(@Nullable ResolveState context);
}
