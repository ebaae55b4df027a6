package com.selradex.dlv.breakpoint;

import com.selradex.dlv.protocol.DlvApi;

import org.jetbrains.annotations.NotNull;

/**
 * The breakpoints Delve sets itself where a program fails: an unrecovered panic and a fatal runtime error.
 */
public final class DlvErrorBreakpointType {
  private DlvErrorBreakpointType() {
  }

  public static boolean isErrorBreakpoint(@NotNull DlvApi.Breakpoint breakpoint) {
    return "unrecovered-panic".equals(breakpoint.name) || "runtime-fatal-throw".equals(breakpoint.name);
  }
}
