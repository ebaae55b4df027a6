package com.selradex.execution.application;

import com.selradex.execution.GoConfigurationFactoryBase;
import com.selradex.execution.GoModuleBasedConfiguration;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The Go Build run configuration type, with its one factory.
 */
public class GoApplicationRunConfigurationType implements ConfigurationType {
  private static final ExtensionPointName<ConfigurationType> EP_NAME = ExtensionPointName.create("com.intellij.configurationType");
  private final GoConfigurationFactoryBase myFactory = new GoConfigurationFactoryBase(this) {
    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
      return new GoApplicationConfiguration("Go Build", new GoModuleBasedConfiguration(project), this);
    }
  };

  @NotNull
  public static GoApplicationRunConfigurationType getInstance() {
    return EP_NAME.findExtensionOrFail(GoApplicationRunConfigurationType.class);
  }

  @NotNull
  public GoConfigurationFactoryBase getFactory() {
    return myFactory;
  }

  @NotNull
  @Override
  public String getId() {
    return "GoApplicationRunConfiguration";
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return "Go Build";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{myFactory};
  }
}
