// Stand-in for the host's debugger connection: the debugged virtual machine behind a connection.
package org.jetbrains.debugger;

import org.jetbrains.annotations.NotNull;

public interface Vm {
  @NotNull
  SuspendContextManager getSuspendContextManager();
}
