// Stand-in for the host platform: a line of a file where the debugger stands or a breakpoint is set (0-based line).
package com.intellij.xdebugger;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface XSourcePosition {
  int getLine();

  @NotNull
  VirtualFile getFile();
}
