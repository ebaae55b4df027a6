// Stand-in for the host platform: what the debugger shows at a pause: the execution stacks.
package com.intellij.xdebugger.frame;

import org.jetbrains.annotations.Nullable;

public abstract class XSuspendContext {
  /** The stack of the thread that stopped. */
  @Nullable
  public XExecutionStack getActiveExecutionStack() {
    return null;
  }
}
