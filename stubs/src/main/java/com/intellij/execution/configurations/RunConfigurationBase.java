// Stand-in for the host: the usual base of run configurations: project, factory and name.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RunConfigurationBase<T> implements RunConfiguration {
  private final Project myProject;
  private final ConfigurationFactory myFactory;
  private String myName;

  protected RunConfigurationBase(@NotNull Project project, @Nullable ConfigurationFactory factory, @Nullable String name) {
    myProject = project;
    myFactory = factory;
    myName = name != null ? name : "";
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @Nullable
  @Override
  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(@NotNull String name) {
    myName = name;
  }

  @Override
  public RunConfigurationBase<?> clone() {
    try {
      // This stub makes a plain field copy, while the platform also gives the clone its own copy
      // of the stored options.
      return (RunConfigurationBase<?>)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
