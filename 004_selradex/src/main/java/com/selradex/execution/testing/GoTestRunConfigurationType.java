package com.selradex.execution.testing;

import com.selradex.execution.GoConfigurationFactoryBase;
import com.selradex.execution.GoModuleBasedConfiguration;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The Go Test run configuration type, with its one factory.
 */
public class GoTestRunConfigurationType implements ConfigurationType {
  private static final ExtensionPointName<ConfigurationType> EP_NAME = ExtensionPointName.create("com.intellij.configurationType");
  private final ConfigurationFactory myFactory = new GoConfigurationFactoryBase(this) {
    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
      return new GoTestRunConfiguration("Go Test", new GoModuleBasedConfiguration(project), this);
    }
  };

  @NotNull
  public static GoTestRunConfigurationType getInstance() {
    return EP_NAME.findExtensionOrFail(GoTestRunConfigurationType.class);
  }

  @NotNull
  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  @NotNull
  @Override
  public String getId() {
    return "GoTestRunConfiguration";
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return "Go Test";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{myFactory};
  }
}
