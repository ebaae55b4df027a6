package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoVarOrConstDefinition extends GoNamedElement {
  /**
   * The value expression that stands at the same position as this name, or null.
   */
  @Nullable
  GoExpression findExpression();
}
