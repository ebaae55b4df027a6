// Stand-in for the host platform: the debugger side of a debug session (stepping, breakpoints, evaluation).
package com.intellij.xdebugger;

import org.jetbrains.annotations.NotNull;

public abstract class XDebugProcess {
  private final XDebugSession mySession;

  protected XDebugProcess(@NotNull XDebugSession session) {
    mySession = session;
  }

  @NotNull
  public XDebugSession getSession() {
    return mySession;
  }
}
