// Stand-in for the host platform: the process behind a debug session.
package com.intellij.xdebugger;

import org.jetbrains.annotations.NotNull;

public abstract class XDebugProcess {
  private final XDebugSession mySession;

  protected XDebugProcess(@NotNull XDebugSession session) {
    mySession = session;
  }

  @NotNull
  public final XDebugSession getSession() {
    return mySession;
  }
}
