// Stand-in for the host's debugger connection: reports a failed debugger command to the user.
package org.jetbrains.debugger;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.xdebugger.XDebugSession;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Consumer;

public class RejectErrorReporter implements Consumer<Throwable> {
  @NotNull private final XDebugSession mySession;
  @Nullable private final String myDescription;

  public RejectErrorReporter(@NotNull XDebugSession session, @Nullable String description) {
    mySession = session;
    myDescription = description;
  }

  @Override
  public void accept(Throwable error) {
    String message = myDescription != null ? myDescription + ": " + error.getMessage() : String.valueOf(error.getMessage());
    // This stub shows the error as a notification of the session's project, while IntelliJ's class
    // reports it through the debug session.
    new Notification("Debugger", "", message, NotificationType.ERROR).notify(mySession.getProject());
  }
}
