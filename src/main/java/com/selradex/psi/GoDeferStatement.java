/*
 * defer statement node whose deferred expression may be null.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoDeferStatement extends GoStatement {
  @Nullable
  GoExpression getExpression();
}
