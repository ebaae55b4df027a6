// Stand-in for the host's debugger connection: an execution stack of a pause of a VM.
package org.jetbrains.debugger;

import com.intellij.xdebugger.frame.XExecutionStack;
import org.jetbrains.annotations.NotNull;

public abstract class ExecutionStackView extends XExecutionStack {
  protected ExecutionStackView(@NotNull String displayName) {
    super(displayName);
  }

  @NotNull
  public abstract SuspendContext getSuspendContext();
}
