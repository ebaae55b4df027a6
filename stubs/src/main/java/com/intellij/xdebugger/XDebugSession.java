// Stand-in for the host platform: a running debug session.
package com.intellij.xdebugger;

public interface XDebugSession {
  /** Builds the frames, variables and watches views again from the process. */
  void rebuildViews();
}
