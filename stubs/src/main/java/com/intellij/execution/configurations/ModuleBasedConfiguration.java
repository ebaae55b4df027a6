// Stand-in for the host: a run configuration bound to a module through its configuration module.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ModuleBasedConfiguration<T extends RunConfigurationModule, O> extends RunConfigurationBase<O> {
  private final T myModule;

  protected ModuleBasedConfiguration(@Nullable String name, @NotNull T configurationModule, @NotNull ConfigurationFactory factory) {
    super(configurationModule.getProject(), factory, name);
    myModule = configurationModule;
  }

  @NotNull
  public T getConfigurationModule() {
    return myModule;
  }

  /** The module new configurations get when none is chosen: the project's first. */
  @Nullable
  public Module getDefaultModule() {
    Module[] modules = ModuleManager.getInstance(getProject()).getModules();
    return modules.length > 0 ? modules[0] : null;
  }
}
