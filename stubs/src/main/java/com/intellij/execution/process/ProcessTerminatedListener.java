// Stand-in for the host: prints a message with the exit code ($EXIT_CODE$) into the process output when it ends.
package com.intellij.execution.process;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProcessTerminatedListener implements ProcessListener {
  private final String myMessage;

  private ProcessTerminatedListener(@NotNull String message) {
    myMessage = message;
  }

  public static void attach(@NotNull ProcessHandler handler, @Nullable Project project) {
    attach(handler, project, "\nProcess finished with exit code $EXIT_CODE$\n");
  }

  /**
   * This stub ignores the project; the platform's listener also shows the exit message in that
   * project's status bar.
   */
  public static void attach(@NotNull ProcessHandler handler, @Nullable Project project, @NotNull String message) {
    handler.addProcessListener(new ProcessTerminatedListener(message));
  }

  @Override
  public void processTerminated(@NotNull ProcessEvent event) {
    event.getProcessHandler().notifyTextAvailable(myMessage.replace("$EXIT_CODE$", String.valueOf(event.getExitCode())),
                                                  ProcessOutputTypes.SYSTEM);
  }
}
