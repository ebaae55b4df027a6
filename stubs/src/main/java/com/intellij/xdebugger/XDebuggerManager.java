// Stand-in for the host: starts debug sessions; the stand-in host has no debugger UI, so starting one is refused.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class XDebuggerManager {
  private static final XDebuggerManager INSTANCE = new XDebuggerManager();

  @NotNull
  public static XDebuggerManager getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  @NotNull
  public XDebugSession startSession(@NotNull ExecutionEnvironment environment, @NotNull XDebugProcessStarter starter)
    throws ExecutionException {
    throw new ExecutionException("No debugger in the stand-in host");
  }
}
