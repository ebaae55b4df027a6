// Stand-in for the host: one run: executor, runner, configuration settings and project.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExecutionEnvironment extends UserDataHolderBase {
  private final Executor myExecutor;
  private final ProgramRunner<?> myRunner;
  private final RunnerAndConfigurationSettings mySettings;
  private final Project myProject;
  @Nullable private ProgramRunner.Callback myCallback;

  public ExecutionEnvironment(@NotNull Executor executor, @NotNull ProgramRunner<?> runner,
                              @NotNull RunnerAndConfigurationSettings settings, @NotNull Project project) {
    myExecutor = executor;
    myRunner = runner;
    mySettings = settings;
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public Executor getExecutor() {
    return myExecutor;
  }

  @NotNull
  public ProgramRunner<?> getRunner() {
    return myRunner;
  }

  @NotNull
  public RunProfile getRunProfile() {
    return mySettings.getConfiguration();
  }

  @Nullable
  public RunnerAndConfigurationSettings getRunnerAndConfigurationSettings() {
    return mySettings;
  }

  @Nullable
  public RunnerSettings getRunnerSettings() {
    // This stub always gives null, unlike the platform, which gives the runner settings stored for
    // the run.
    return null;
  }

  @Nullable
  public RunContentDescriptor getContentToReuse() {
    // This stub always gives null, so no earlier run content is ever reused, unlike the platform.
    return null;
  }

  @Nullable
  public RunProfileState getState() throws ExecutionException {
    return getRunProfile().getState(myExecutor, this);
  }

  @Nullable
  public ProgramRunner.Callback getCallback() {
    return myCallback;
  }

  public void setCallback(@Nullable ProgramRunner.Callback callback) {
    myCallback = callback;
  }
}
