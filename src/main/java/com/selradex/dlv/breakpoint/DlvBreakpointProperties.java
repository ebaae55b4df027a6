package com.selradex.dlv.breakpoint;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

/**
 * The settings of a Go line breakpoint beyond the platform's own (condition, log expression): none.
 */
public class DlvBreakpointProperties extends XBreakpointProperties<DlvBreakpointProperties> {
}
