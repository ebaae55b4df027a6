/*
 * Receives the result of evaluating a breakpoint's log expression and reports the breakpoint as
 * reached through the state consumer, passing the value's text or an error message along with the
 * suspend context.
 */
package com.selradex.dlv;

import com.selradex.i18n.GoBundle;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XValue;

import org.jetbrains.annotations.NotNull;

class DlvLogExpressionCallback implements XDebuggerEvaluator.XEvaluationCallback {
  final XBreakpoint breakpoint;
  final DlvSuspendContext context;
  final String logExpression;
  final DlvStateConsumer stateConsumer;

  DlvLogExpressionCallback(DlvStateConsumer stateConsumer, XBreakpoint breakpoint, DlvSuspendContext context, String logExpression) {
    this.stateConsumer = stateConsumer;
    this.breakpoint = breakpoint;
    this.context = context;
    this.logExpression = logExpression;
  }

  @Override
  public void evaluated(@NotNull XValue result) {
    // Only DlvXValue results give text; any other XValue is reported with null.
    String evaluatedExpression = result instanceof DlvXValue ? stateConsumer.getEvaluatedExpression((DlvXValue)result) : null;
    stateConsumer.breakpointReached(breakpoint, evaluatedExpression, context);
  }

  @Override
  public void errorOccurred(@NotNull String errorMessage) {
    // The error message also names the expression that failed.
    String message = GoBundle.message("go.debugger.cannot.evaluate.expression", logExpression, errorMessage);
    stateConsumer.breakpointReached(breakpoint, message, context);
  }
}
