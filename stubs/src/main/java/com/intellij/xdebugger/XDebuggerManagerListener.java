// Stand-in for the host platform: told when a debug process starts.
package com.intellij.xdebugger;

import org.jetbrains.annotations.NotNull;

public interface XDebuggerManagerListener {
  default void processStarted(@NotNull XDebugProcess debugProcess) {
  }
}
