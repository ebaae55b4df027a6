// Stand-in for the host: a run state that starts a process and shows it in a console.
package com.intellij.execution.configurations;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CommandLineState implements RunProfileState {
  private final ExecutionEnvironment myEnvironment;

  protected CommandLineState(@Nullable ExecutionEnvironment environment) {
    myEnvironment = environment;
  }

  public ExecutionEnvironment getEnvironment() {
    return myEnvironment;
  }

  @NotNull
  protected abstract ProcessHandler startProcess() throws ExecutionException;

  @Nullable
  protected ConsoleView createConsole(@NotNull Executor executor) throws ExecutionException {
    // This stub always makes a new ConsoleViewImpl, while the platform builds the console from the
    // state's console builder, with that builder's filters.
    return new ConsoleViewImpl(myEnvironment.getProject(), true);
  }

  @NotNull
  @Override
  public ExecutionResult execute(@NotNull Executor executor, @NotNull ProgramRunner<?> runner) throws ExecutionException {
    ProcessHandler processHandler = startProcess();
    ConsoleView console = createConsole(executor);
    if (console != null) console.attachToProcess(processHandler);
    return new DefaultExecutionResult(console, processHandler);
  }
}
