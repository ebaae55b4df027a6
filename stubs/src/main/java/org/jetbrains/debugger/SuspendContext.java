// Stand-in for the host's debugger connection: a pause of a program, and the VM it happened in.
package org.jetbrains.debugger;

import org.jetbrains.annotations.NotNull;

public interface SuspendContext {
  @NotNull
  Vm getVm();
}
