// Stand-in for the host: creates the debug process of a debug session.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import org.jetbrains.annotations.NotNull;

public abstract class XDebugProcessStarter {
  @NotNull
  public abstract Object start(@NotNull XDebugSession session) throws ExecutionException;
}
