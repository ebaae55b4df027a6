// Stand-in for the host platform: one frame of an execution stack: its position, variables and evaluator.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import org.jetbrains.annotations.Nullable;

public abstract class XStackFrame extends XValueContainer {
  @Nullable
  public XSourcePosition getSourcePosition() {
    return null;
  }

  @Nullable
  public XDebuggerEvaluator getEvaluator() {
    return null;
  }
}
