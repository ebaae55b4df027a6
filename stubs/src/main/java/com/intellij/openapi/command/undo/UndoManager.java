// Stand-in for the host platform: the project's undo manager; the stand-in keeps no undo history, so no undo or redo is ever running.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class UndoManager {
  private boolean myUndoInProgress;
  private boolean myRedoInProgress;

  @NotNull
  public static UndoManager getInstance(@NotNull Project project) {
    return project.getService(UndoManager.class);
  }

  public boolean isUndoInProgress() {
    return myUndoInProgress;
  }

  public boolean isRedoInProgress() {
    return myRedoInProgress;
  }
}
