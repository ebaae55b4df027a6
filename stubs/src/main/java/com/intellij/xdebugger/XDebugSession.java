// Stand-in for the host platform: a running debug session and the run content it is shown in.
package com.intellij.xdebugger;

import com.intellij.execution.ui.RunContentDescriptor;
import org.jetbrains.annotations.NotNull;

public interface XDebugSession {
  @NotNull
  RunContentDescriptor getRunContentDescriptor();

  /** Builds the frames, variables and watches views again from the process. */
  void rebuildViews();

  void addSessionListener(@NotNull XDebugSessionListener listener);
}
