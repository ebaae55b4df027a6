// Stand-in for the host: a run shown in the Run tool window: its console, process and name.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;
import org.jetbrains.annotations.Nullable;

public class RunContentDescriptor {
  private final ConsoleView myConsole;
  private final ProcessHandler myProcessHandler;
  private final String myDisplayName;

  public RunContentDescriptor(@Nullable ConsoleView console, @Nullable ProcessHandler processHandler, @Nullable Object component,
                              @Nullable String displayName) {
    myConsole = console;
    myProcessHandler = processHandler;
    myDisplayName = displayName;
  }

  @Nullable
  public ConsoleView getExecutionConsole() {
    return myConsole;
  }

  @Nullable
  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  @Nullable
  public String getDisplayName() {
    return myDisplayName;
  }
}
