// Stand-in for the host: a named, project-bound run profile made by a configuration factory.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RunConfiguration extends RunProfile, Cloneable {
  @NotNull
  Project getProject();

  @Nullable
  ConfigurationFactory getFactory();

  void setName(@NotNull String name);

  RunConfiguration clone();
}
