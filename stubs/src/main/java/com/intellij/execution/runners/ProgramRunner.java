// Stand-in for the host: runs a configuration for an executor (Run, Debug); the programRunner extension.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProgramRunner<Settings extends RunnerSettings> {
  ExtensionPointName<ProgramRunner<?>> PROGRAM_RUNNER_EP = ExtensionPointName.create("com.intellij.programRunner");

  @NotNull
  String getRunnerId();

  boolean canRun(@NotNull String executorId, @NotNull RunProfile profile);

  void execute(@NotNull ExecutionEnvironment environment) throws ExecutionException;

  /** The first registered runner that can run the profile for the executor. */
  @Nullable
  static ProgramRunner<?> getRunner(@NotNull String executorId, @NotNull RunProfile profile) {
    for (ProgramRunner<?> runner : PROGRAM_RUNNER_EP.getExtensionList()) {
      if (runner.canRun(executorId, profile)) return runner;
    }
    return null;
  }

  /** Told when the run's content has been shown (or null when nothing was started). */
  interface Callback {
    void processStarted(@Nullable RunContentDescriptor descriptor);
  }
}
