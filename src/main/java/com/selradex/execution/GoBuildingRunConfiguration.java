package com.selradex.execution;

import com.intellij.execution.configurations.ConfigurationFactory;

import org.jetbrains.annotations.NotNull;

/**
 * A Go run configuration that builds its target with the go tool inside a root directory.
 */
public abstract class GoBuildingRunConfiguration<RunningState extends GoRunningState<?>> extends GoRunConfigurationBase<RunningState> {
  @NotNull private String myRootDirectory;

  protected GoBuildingRunConfiguration(@NotNull String name, @NotNull GoModuleBasedConfiguration configurationModule,
                                       @NotNull ConfigurationFactory factory) {
    super(name, configurationModule, factory);
    myRootDirectory = getWorkingDirectory();
  }

  public void setRootDirectory(@NotNull String rootDirectory) {
    myRootDirectory = rootDirectory;
  }
}
