// Stand-in for the host platform: runs commands (there is no undo history here, so they simply run).
package com.intellij.openapi.command;

import org.jetbrains.annotations.NotNull;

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
}
