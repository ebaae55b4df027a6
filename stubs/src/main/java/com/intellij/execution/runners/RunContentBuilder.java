// Stand-in for the host: shows a run in the Run tool window: here the console already prints; the process is started.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RunContentBuilder {
  private final ExecutionResult myResult;
  private final ExecutionEnvironment myEnvironment;

  public RunContentBuilder(@NotNull ExecutionResult result, @NotNull ExecutionEnvironment environment) {
    myResult = result;
    myEnvironment = environment;
  }

  @NotNull
  public RunContentDescriptor showRunContent(@Nullable RunContentDescriptor reuseContent) {
    ProcessHandler handler = myResult.getProcessHandler();
    RunContentDescriptor descriptor =
      new RunContentDescriptor(myResult.getExecutionConsole(), handler, null, myEnvironment.getRunProfile().getName());
    if (handler != null) handler.startNotify();
    return descriptor;
  }
}
