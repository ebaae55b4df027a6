// Stand-in for the host: a program runner whose run content comes later, as a promise.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.ui.RunContentDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;

public abstract class AsyncProgramRunner<Settings extends RunnerSettings> implements ProgramRunner<Settings> {
  @NotNull
  protected abstract Promise<RunContentDescriptor> execute(@NotNull ExecutionEnvironment environment, @NotNull RunProfileState state)
    throws ExecutionException;

  @Override
  public void execute(@NotNull ExecutionEnvironment environment) throws ExecutionException {
    RunProfileState state = environment.getState();
    if (state == null) return;
    // The run starts at once on the calling thread, unlike the platform, which hands it to the
    // execution manager first.
    Promise<RunContentDescriptor> promise = execute(environment, state);
    Callback callback = environment.getCallback();
    if (callback != null) {
      promise.onSuccess(callback::processStarted);
      promise.onError(e -> {
        System.err.println("Error running '" + environment.getRunProfile().getName() + "': " + e.getMessage());
        callback.processStarted(null);
      });
    }
  }
}
