// Stand-in for the host platform: a debugger that can attach to a local process (one entry of Attach to Process).
package com.intellij.xdebugger.attach;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface XLocalAttachDebugger {
  @NotNull
  String getDebuggerDisplayName();

  void attachDebugSession(@NotNull Project project, @NotNull ProcessInfo processInfo) throws ExecutionException;
}
