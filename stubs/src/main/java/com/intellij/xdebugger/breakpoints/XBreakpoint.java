// Stand-in for the host platform: a breakpoint: its type, properties, position, condition and log expression.
package com.intellij.xdebugger.breakpoints;

import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import org.jetbrains.annotations.Nullable;

public interface XBreakpoint<P extends XBreakpointProperties> {
  @Nullable
  XSourcePosition getSourcePosition();

  @Nullable
  XExpression getConditionExpression();

  void setCondition(@Nullable String condition);

  /** The expression whose value is logged when the breakpoint is reached. */
  @Nullable
  XExpression getLogExpressionObject();

  void setLogExpression(@Nullable String expression);
}
