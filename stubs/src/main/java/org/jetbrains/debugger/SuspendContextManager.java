// Stand-in for the host's debugger connection: pauses the debugged virtual machine.
package org.jetbrains.debugger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;

public interface SuspendContextManager {
  @NotNull
  Promise<?> suspend();
}
