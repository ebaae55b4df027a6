package com.selradex.execution;

import com.selradex.dlv.DlvSettings;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoLocalEnvironmentFactory;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.target.TargetEnvironmentFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;

import java.net.InetSocketAddress;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * Running state of a Go run configuration: runs the configuration's executor (the go tool, or a
 * built binary set by a subclass) in its working directory, with its environment and parameters.
 */
public abstract class GoRunningState<T extends GoRunConfigurationBase<?>> extends CommandLineState {
  @NotNull protected final Module myModule;
  @NotNull protected final T myConfiguration;
  /** The handler being shown while execute(executor, runner, handler) builds its console. */
  @Nullable protected ProcessHandler myProcessHandler;

  protected GoRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module, @NotNull T configuration) {
    super(env);
    myModule = module;
    myConfiguration = configuration;
  }

  @NotNull
  public T getConfiguration() {
    return myConfiguration;
  }

  @NotNull
  public Module getModule() {
    return myModule;
  }

  public boolean isDebug() {
    return DefaultDebugExecutor.EXECUTOR_ID.equals(getEnvironment().getExecutor().getId());
  }

  public boolean isRemoteDebug() {
    return false;
  }

  /** The address a debugger client connects to; a state that debugs over a port gives it. */
  @NotNull
  public Promise<InetSocketAddress> getDebugClientAddress() {
    return Promises.resolvedPromise(null);
  }

  @NotNull
  public TargetEnvironmentFactory getTargetEnvironmentFactory() {
    return new GoLocalEnvironmentFactory();
  }

  @NotNull
  public GoBuildResultKey getBuildResultKey() {
    return new GoBuildResultKey(myConfiguration.getClass().getName(), myConfiguration.getName());
  }

  /** The go tool of the module, with the configuration's environment. */
  @NotNull
  protected GoExecutor createCommonExecutor() {
    return GoExecutor.in(myModule.getProject(), myModule)
      .withExtraEnvironment(myConfiguration.getCustomEnvironment())
      .withPassParentEnvironment(myConfiguration.isPassParentEnvironment());
  }

  /** What is run: the common executor in the working directory with the configuration's parameters. */
  protected GoExecutor createRunExecutor() throws ExecutionException {
    return createCommonExecutor()
      .withWorkDirectory(myConfiguration.getWorkingDirectory())
      .withParameters(ParametersList.parse(myConfiguration.getParams()));
  }

  /** Delve listening headless on the port for a debugger client; the caller adds what it debugs. */
  @NotNull
  protected GoExecutor createDelveExecutor(int port) {
    GoExecutor executor = createCommonExecutor()
      .withWorkDirectory(myConfiguration.getWorkingDirectory())
      .withExePath(GoRunUtil.dlv().getPath())
      .withParameters("--listen=localhost:" + port, "--headless=true", "--api-version=2");
    // the native backend once the user chose it ("restart with the native backend")
    return DlvSettings.getInstance().useNativeBackend ? executor.withParameters("--backend=native") : executor;
  }

  @NotNull
  @Override
  protected ProcessHandler startProcess() throws ExecutionException {
    ProcessHandler handler = createRunExecutor().createProcessHandler();
    ProcessTerminatedListener.attach(handler, myConfiguration.getProject());
    return handler;
  }

  /** Shows an already started process in this state's console. */
  @NotNull
  public ExecutionResult execute(@NotNull Executor executor, @NotNull ProgramRunner<?> runner, @NotNull ProcessHandler processHandler)
    throws ExecutionException {
    myProcessHandler = processHandler;
    ConsoleView console = createConsole(executor);
    if (console != null) console.attachToProcess(processHandler);
    return new DefaultExecutionResult(console, processHandler);
  }
}
