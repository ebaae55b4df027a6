// Stand-in for the host: makes the template configuration of a type and configurations copied from it.
package com.intellij.execution.configurations;

import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.RunManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(@NotNull ConfigurationType type) {
    myType = type;
  }

  @NotNull
  public ConfigurationType getType() {
    return myType;
  }

  @NotNull
  public String getId() {
    // The platform's default getId returns the factory's getName, while this stub returns the id
    // of the factory's type.
    return myType.getId();
  }

  @NotNull
  public abstract RunConfiguration createTemplateConfiguration(@NotNull Project project);

  @NotNull
  public RunConfiguration createTemplateConfiguration(@NotNull Project project, @NotNull RunManager runManager) {
    return createTemplateConfiguration(project);
  }

  /** A copy of the template under the given name. */
  @NotNull
  public RunConfiguration createConfiguration(@NotNull String name, @NotNull RunConfiguration template) {
    RunConfiguration configuration = template.clone();
    configuration.setName(name);
    return configuration;
  }

  public boolean isConfigurationSingletonByDefault() {
    return false;
  }

  public boolean canConfigurationBeSingleton() {
    return true;
  }

  public void configureBeforeRunTaskDefaults(Key<? extends BeforeRunTask> providerID, BeforeRunTask task) {
  }
}
