/*
 * Registers the run configuration type with id GoTestRunConfiguration and a single factory whose
 * template is a GoTestRunConfiguration built over a new GoModuleBasedConfiguration for the
 * project. getInstance looks up the registered instance, and getFactory returns that factory.
 */
package com.selradex.execution.testing;

import com.selradex.execution.GoConfigurationFactoryBase;
import com.selradex.execution.GoModuleBasedConfiguration;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The Go Test run configuration type, with its one factory.
 */
public class GoTestRunConfigurationType extends ConfigurationTypeBase {
  public GoTestRunConfigurationType() {
    super("GoTestRunConfiguration", "Go Test");
    addFactory(new GoConfigurationFactoryBase(this) {
      @NotNull
      @Override
      public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new GoTestRunConfiguration("Go Test", new GoModuleBasedConfiguration(project), this);
      }
    });
  }

  @NotNull
  public static GoTestRunConfigurationType getInstance() {
    return findConfigurationType(GoTestRunConfigurationType.class);
  }

  @NotNull
  public ConfigurationFactory getFactory() {
    // Index 0 is the factory added in the constructor, the only one it adds; another factory added
    // first would change what callers get here.
    return getConfigurationFactories()[0];
  }
}
