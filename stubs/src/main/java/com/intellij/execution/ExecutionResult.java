// Stand-in for the host: what a started run state gives back: its console and its process.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;

public interface ExecutionResult {
  ConsoleView getExecutionConsole();

  ProcessHandler getProcessHandler();
}
