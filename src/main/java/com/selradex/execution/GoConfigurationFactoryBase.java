/*
 * Base factory for Go run configuration types that turns off the "Make" before-run task by default
 * and lets registered extensions adjust each template configuration it creates.
 */
package com.selradex.execution;

import com.selradex.execution.extension.GoRunConfigurationExtensionsManager;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

public abstract class GoConfigurationFactoryBase extends ConfigurationFactory {
  protected GoConfigurationFactoryBase(ConfigurationType type) {
    super(type);
  }

  @Override
  public void configureBeforeRunTaskDefaults(Key<? extends BeforeRunTask> providerID, BeforeRunTask task) {
    super.configureBeforeRunTaskDefaults(providerID, task);
    // Matches the provider key by its string form; other before-run tasks keep the superclass
    // defaults.
    if ("Make".equals(providerID.toString())) {
      task.setEnabled(false);
    }
  }

  @NotNull
  @Override
  public RunConfiguration createTemplateConfiguration(@NotNull Project project, @NotNull RunManager runManager) {
    RunConfiguration templateConfiguration = super.createTemplateConfiguration(project, runManager);
    // Only Go run configurations reach the extensions manager; any other template is returned
    // unchanged.
    if (templateConfiguration instanceof GoRunConfigurationBase) {
      GoRunConfigurationExtensionsManager.getInstance().extendTemplateConfiguration((GoRunConfigurationBase)templateConfiguration);
    }
    return templateConfiguration;
  }
}
