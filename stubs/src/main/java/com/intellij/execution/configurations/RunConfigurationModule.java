// Stand-in for the host: the module a run configuration is bound to.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RunConfigurationModule {
  private final Project myProject;
  private Module myModule;

  public RunConfigurationModule(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @Nullable
  public Module getModule() {
    return myModule;
  }

  public void setModule(@Nullable Module module) {
    myModule = module;
  }
}
