// Stand-in for the host: a run configuration as the run manager keeps it, under its name.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import org.jetbrains.annotations.NotNull;

public interface RunnerAndConfigurationSettings {
  @NotNull
  String getName();

  @NotNull
  RunConfiguration getConfiguration();
}
