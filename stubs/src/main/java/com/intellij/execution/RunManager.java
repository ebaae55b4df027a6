// Stand-in for the host: the project's run manager: creates configurations from a factory's template.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class RunManager {
  private final Project myProject;

  private RunManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static RunManager getInstance(@NotNull Project project) {
    return new RunManager(project);
  }

  /** A new configuration made from the factory's template, under the given name. */
  @NotNull
  public RunnerAndConfigurationSettings createConfiguration(@NotNull String name, @NotNull ConfigurationFactory factory) {
    RunConfiguration configuration = factory.createConfiguration(name, factory.createTemplateConfiguration(myProject, this));
    return new RunnerAndConfigurationSettings() {
      @NotNull
      @Override
      public String getName() {
        return configuration.getName();
      }

      @NotNull
      @Override
      public RunConfiguration getConfiguration() {
        return configuration;
      }
    };
  }
}
