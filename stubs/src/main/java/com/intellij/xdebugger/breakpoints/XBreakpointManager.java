// Stand-in for the host platform: the breakpoints of a project.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.impl.breakpoints.XLineBreakpointImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XBreakpointManager {
  private final List<XLineBreakpointImpl<?>> myBreakpoints = new CopyOnWriteArrayList<>();

  @NotNull
  public <P extends XBreakpointProperties> XLineBreakpoint<P> addLineBreakpoint(@NotNull XLineBreakpointType<P> type, @NotNull VirtualFile file,
                                                                               int line, @Nullable P properties) {
    XLineBreakpointImpl<P> breakpoint = new XLineBreakpointImpl<>(type, file, line, properties);
    // Sessions already running are not told of it, unlike the platform.
    myBreakpoints.add(breakpoint);
    return breakpoint;
  }

  @NotNull
  public List<XLineBreakpointImpl<?>> getAllBreakpoints() {
    return myBreakpoints;
  }
}
