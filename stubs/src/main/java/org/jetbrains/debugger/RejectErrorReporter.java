// Stand-in for the host's debugger connection: reports a failed debugger command to the user.
package org.jetbrains.debugger;

import com.intellij.xdebugger.XDebugSession;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RejectErrorReporter {
  public RejectErrorReporter(@NotNull XDebugSession session, @Nullable String description) {
  }
}
