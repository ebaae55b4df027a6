// Stand-in for the host platform: a kind of breakpoint, registered under com.intellij.xdebugger.breakpointType.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;

public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties> {
  public static final ExtensionPointName<XBreakpointType<?, ?>> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.xdebugger.breakpointType");
  private final String myTitle;

  /**
   * The id is dropped; the platform keeps it for getId.
   */
  protected XBreakpointType(@NotNull String id, @NotNull String title) {
    myTitle = title;
  }

  @NotNull
  public String getTitle() {
    return myTitle;
  }
}
