/*
 * Each state Delve returns is handled here, and the returned promise is always already resolved.
 * While a stopped state is being handled, `consumingState` on the process is true; it is reset in
 * `finally`, even on an early return. Delve breakpoint ids are matched back to the IDE's
 * breakpoints through the process's `breakpoints` map. If a breakpoint has a log expression, it is
 * evaluated in the top frame, and the breakpoint is reported from the evaluation callback. That
 * callback can run after `apply` has returned.
 */
package com.selradex.dlv;

import com.selradex.dlv.breakpoint.DlvBreakpointProperties;
import com.selradex.dlv.protocol.DlvApi;
import com.selradex.i18n.GoBundle;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;

import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * The consumer of every state Delve returns. An exited program ends the session; a stopped one becomes a suspend context,
 * reported as the breakpoint it stopped at (after its log expression is evaluated), or as a plain stop, with the error
 * of an error stop printed.
 */
class DlvStateConsumer implements Function<DlvApi.DebuggerState, Promise<Void>> {
  final DlvDebugProcess process;

  DlvStateConsumer(DlvDebugProcess process) {
    this.process = process;
  }

  @Override
  public Promise<Void> apply(DlvApi.DebuggerState state) {
    XDebugSession session = process.getSession();
    // The exit status is printed before the session stops, and nothing else is done for this
    // state.
    if (state.exited) {
      process.myProcessExited = true;
      session.getConsoleView().print(GoBundle.message("go.debugger.process.exited", state.exitStatus) + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
      session.stop();
      return Promises.resolvedPromise();
    }
    // While the program runs there is no position to show.
    if (state.running) return Promises.resolvedPromise();

    DlvSuspendContext context = new DlvSuspendContext(process, state);
    DlvApi.Breakpoint breakpoint = state.currentThread != null ? state.currentThread.breakPoint : null;
    process.consumingState.set(true);
    try {
      // For an error stop, the message is the state's error if it has one, or else the
      // breakpoint's name.
      if (state.err != null || DlvDebugProcess.isErrorBreakpoint(breakpoint, state.err)) {
        String error = state.err != null ? state.err : breakpoint.name;
        session.getConsoleView().print(error + "\n", ConsoleViewContentType.ERROR_OUTPUT);
        session.positionReached(context);
        return Promises.resolvedPromise();
      }
      // A stop whose Delve breakpoint is not in the map, or that has no breakpoint at all, is
      // shown as a plain position.
      XBreakpoint<DlvBreakpointProperties> xBreakpoint = breakpoint != null ? findBreakpoint(breakpoint.id) : null;
      if (xBreakpoint == null) {
        session.positionReached(context);
        return Promises.resolvedPromise();
      }
      XExpression logExpression = xBreakpoint.getLogExpressionObject();
      XExecutionStack stack = context.getActiveExecutionStack();
      XStackFrame frame = stack != null ? stack.getTopFrame() : null;
      XDebuggerEvaluator evaluator = frame != null ? frame.getEvaluator() : null;
      // The log expression is used only when the breakpoint has one and the top frame gives an
      // evaluator; otherwise the breakpoint is reported with no text.
      if (logExpression != null && evaluator != null) {
        String expression = logExpression.getExpression();
        evaluator.evaluate(expression, new DlvLogExpressionCallback(this, xBreakpoint, context, expression), null);
      }
      else {
        breakpointReached(xBreakpoint, null, context);
      }
    }
    finally {
      process.consumingState.set(false);
    }
    return Promises.resolvedPromise();
  }

  @Nullable
  private XBreakpoint<DlvBreakpointProperties> findBreakpoint(int id) {
    // This is a linear scan, and the first entry whose Delve id equals `id` wins; the Integer is
    // unboxed for the comparison.
    for (Map.Entry<XBreakpoint<DlvBreakpointProperties>, Integer> entry : process.breakpoints.entrySet()) {
      if (entry.getValue() == id) return entry.getKey();
    }
    return null;
  }

  /**
   * When the session does not stop at the breakpoint, the program goes on.
   */
  void breakpointReached(@NotNull XBreakpoint breakpoint, @Nullable String evaluatedExpression, @NotNull DlvSuspendContext context) {
    // The optional callback is told first, even when the session then lets the program go on.
    DlvBreakpointReachedCallback callback = process.myBreakpointReachedCallback;
    if (callback != null) callback.breakpointReached(breakpoint, evaluatedExpression);
    if (!process.getSession().breakpointReached(breakpoint, evaluatedExpression, context)) {
      process.resume(context);
    }
  }

  @NotNull
  String getEvaluatedExpression(@NotNull DlvXValue result) {
    // The text shown for a log expression is the value's display text.
    return result.getValueText();
  }
}
