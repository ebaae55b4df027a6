// Stand-in for the host platform: builds the execution environment of a run profile with an executor and the runner that takes it.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class ExecutionEnvironmentBuilder {
  private final Project myProject;
  private final Executor myExecutor;
  private final RunConfiguration myConfiguration;

  private ExecutionEnvironmentBuilder(@NotNull Project project, @NotNull Executor executor, @NotNull RunConfiguration configuration) {
    myProject = project;
    myExecutor = executor;
    myConfiguration = configuration;
  }

  @NotNull
  public static ExecutionEnvironmentBuilder create(@NotNull Project project, @NotNull Executor executor, @NotNull RunConfiguration configuration) {
    return new ExecutionEnvironmentBuilder(project, executor, configuration);
  }

  @NotNull
  public ExecutionEnvironment build() throws ExecutionException {
    // This stub looks the runner up only when build is called, unlike the platform, whose create
    // already throws when no runner fits.
    ProgramRunner<?> runner = ProgramRunner.getRunner(myExecutor.getId(), myConfiguration);
    if (runner == null) throw new ExecutionException("No runner for " + myConfiguration.getName() + " with " + myExecutor.getId());
    RunnerAndConfigurationSettings settings = new RunnerAndConfigurationSettings() {
      @NotNull
      @Override
      public String getName() {
        return myConfiguration.getName();
      }

      @NotNull
      @Override
      public RunConfiguration getConfiguration() {
        return myConfiguration;
      }
    };
    return new ExecutionEnvironment(myExecutor, runner, settings, myProject);
  }
}
