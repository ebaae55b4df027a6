// Stand-in for the host platform: an expression typed into the debugger (a condition, a log expression, an evaluation).
package com.intellij.xdebugger;

import org.jetbrains.annotations.NotNull;

public interface XExpression {
  @NotNull
  String getExpression();
}
