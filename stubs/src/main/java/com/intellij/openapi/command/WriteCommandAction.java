// Stand-in for the host platform: runs a change of documents or PSI as an undoable command under write access.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class WriteCommandAction {
  private WriteCommandAction() {
  }

  public static void runWriteCommandAction(@Nullable Project project, @NotNull Runnable runnable) {
    ApplicationManager.getApplication().runWriteAction(runnable);
  }
}
