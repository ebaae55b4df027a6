// Stand-in for the host: a kind of run configuration with its factories.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;

public interface ConfigurationType {
  @NotNull
  String getId();

  @NotNull
  String getDisplayName();

  ConfigurationFactory[] getConfigurationFactories();
}
