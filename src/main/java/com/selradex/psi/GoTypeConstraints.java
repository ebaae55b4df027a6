/*
 * Constraint holding a non-null list of types, with a separate nullable getType_ accessor.
 */
package com.selradex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTypeConstraints extends GoCompositeElement {
  @NotNull
  List<GoType> getTypeList();

  @Nullable
  GoType getType_();
}
