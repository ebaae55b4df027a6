// Stand-in for the host platform: a run target's configuration: its type and the language runtimes set up on it.
package com.intellij.execution.target;

import org.jetbrains.annotations.NotNull;

public class TargetEnvironmentConfiguration {
  private final ContributedConfigurationsList<LanguageRuntimeConfiguration> myRuntimes = new ContributedConfigurationsList<>();

  public TargetEnvironmentConfiguration(@NotNull String typeId) {
  }

  @NotNull
  public ContributedConfigurationsList<LanguageRuntimeConfiguration> getRuntimes() {
    return myRuntimes;
  }
}
