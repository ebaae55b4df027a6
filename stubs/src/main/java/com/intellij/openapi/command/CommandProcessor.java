// Stand-in for the host platform: runs commands (there is no undo history here, so they simply run).
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();

  @NotNull
  public static CommandProcessor getInstance() {
    return INSTANCE;
  }

  /**
   * Runs the action at once; what it changes is not recorded as an undoable command.
   */
  public void runUndoTransparentAction(@NotNull Runnable action) {
    action.run();
  }

  /**
   * Runs the command at once; its name and group would label the undo step, which is not kept here.
   */
  public void executeCommand(@Nullable Project project, @NotNull Runnable command, @Nullable String name, @Nullable Object groupId) {
    command.run();
  }
}
