package com.selradex.dlv;

import com.intellij.xdebugger.breakpoints.XBreakpoint;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told of each breakpoint the Delve session reaches, with the value of its log expression.
 */
public interface DlvBreakpointReachedCallback {
  void breakpointReached(@NotNull XBreakpoint<?> breakpoint, @Nullable String evaluatedExpression);
}
