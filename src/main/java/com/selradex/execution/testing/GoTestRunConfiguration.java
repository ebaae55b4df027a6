package com.selradex.execution.testing;

import com.selradex.execution.GoBuildingRunConfiguration;
import com.selradex.execution.GoModuleBasedConfiguration;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * Go Test configuration: runs go test on the package in a directory, limited to the tests whose
 * names match a pattern (all tests when it is empty).
 */
public class GoTestRunConfiguration extends GoBuildingRunConfiguration<GoTestRunningState> {
  @NotNull private String myDirectoryPath = "";
  @NotNull private String myPattern = "";

  public GoTestRunConfiguration(@NotNull String name, @NotNull GoModuleBasedConfiguration configurationModule,
                                @NotNull ConfigurationFactory factory) {
    super(name, configurationModule, factory);
  }

  @NotNull
  @Override
  protected GoTestRunningState newRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module) {
    return new GoTestRunningState(env, module, this);
  }

  /** go test builds and runs in one go: no binary is built first. */
  @Override
  public boolean isBuildable() {
    return false;
  }

  @NotNull
  public String getDirectoryPath() {
    return myDirectoryPath;
  }

  public void setDirectoryPath(@NotNull String directoryPath) {
    myDirectoryPath = directoryPath;
  }

  @NotNull
  public String getPattern() {
    return myPattern;
  }

  public void setPattern(@NotNull String pattern) {
    myPattern = pattern;
  }
}
