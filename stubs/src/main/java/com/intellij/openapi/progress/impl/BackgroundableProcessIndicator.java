// Stand-in for the host platform: the indicator of a background task (shows nothing here).
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.Task;
import org.jetbrains.annotations.NotNull;

public class BackgroundableProcessIndicator extends EmptyProgressIndicator {
  private final Task.Backgroundable myTask;

  public BackgroundableProcessIndicator(@NotNull Task.Backgroundable task) {
    myTask = task;
    setText(task.getTitle());
  }

  @NotNull
  public Task.Backgroundable getTask() {
    return myTask;
  }
}
