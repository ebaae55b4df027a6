// Stand-in for the host: the console a run prints into.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;
import org.jetbrains.annotations.NotNull;

public interface ConsoleView extends ExecutionConsole {
  void print(@NotNull String text, @NotNull ConsoleViewContentType contentType);

  void attachToProcess(@NotNull ProcessHandler processHandler);

  void addMessageFilter(@NotNull Filter filter);
}
