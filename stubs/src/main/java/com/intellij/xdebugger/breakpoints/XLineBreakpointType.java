// Stand-in for the host platform: a kind of line breakpoint: which lines take one, and the properties a new one gets.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class XLineBreakpointType<P extends XBreakpointProperties> extends XBreakpointType<XLineBreakpoint<P>, P> {
  protected XLineBreakpointType(@NotNull String id, @NotNull String title) {
    super(id, title);
  }

  /** Whether a breakpoint may be set on the 0-based line. */
  public boolean canPutAt(@NotNull VirtualFile file, int line, @NotNull Project project) {
    return false;
  }

  @Nullable
  public abstract P createBreakpointProperties(@NotNull VirtualFile file, int line);
}
