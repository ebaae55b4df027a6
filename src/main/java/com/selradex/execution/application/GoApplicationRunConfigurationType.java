/*
 * Registers the run configuration type with the id "GoApplicationRunConfiguration", shown as "Go
 * Build", and gives it one factory whose template is a GoApplicationConfiguration named "Go Build"
 * for the project. getInstance finds the registered instance of the type, and getFactory returns
 * that one factory.
 */
package com.selradex.execution.application;

import com.selradex.execution.GoConfigurationFactoryBase;
import com.selradex.execution.GoModuleBasedConfiguration;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The Go Build run configuration type, with its one factory.
 */
public class GoApplicationRunConfigurationType extends ConfigurationTypeBase {
  public GoApplicationRunConfigurationType() {
    super("GoApplicationRunConfiguration", "Go Build");
    addFactory(new GoConfigurationFactoryBase(this) {
      @NotNull
      @Override
      public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new GoApplicationConfiguration("Go Build", new GoModuleBasedConfiguration(project), this);
      }
    });
  }

  @NotNull
  public static GoApplicationRunConfigurationType getInstance() {
    return findConfigurationType(GoApplicationRunConfigurationType.class);
  }

  @NotNull
  public GoConfigurationFactoryBase getFactory() {
    // The constructor adds exactly one factory, so index 0 is always it, and the cast holds
    // because it is a GoConfigurationFactoryBase.
    return (GoConfigurationFactoryBase)getConfigurationFactories()[0];
  }
}
