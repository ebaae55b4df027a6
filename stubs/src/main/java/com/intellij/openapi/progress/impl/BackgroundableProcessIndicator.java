// Stand-in for the host platform: the indicator of a background task (shows nothing here).
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.Task;
import org.jetbrains.annotations.NotNull;

public class BackgroundableProcessIndicator extends EmptyProgressIndicator {
  public BackgroundableProcessIndicator(@NotNull Task.Backgroundable task) {
    setText(task.getTitle());
  }
}
