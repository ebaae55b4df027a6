// Stand-in for the host platform: the settings a breakpoint type keeps with each of its breakpoints.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointProperties<T> {
}
