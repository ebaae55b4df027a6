// Stand-in for the host platform: the modules of a project (one, named after the project).
package com.intellij.openapi.module;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleManager {
  private final Module[] myModules;

  public ModuleManager(@NotNull Project project) {
    myModules = new Module[]{new ModuleImpl(project, project.getName())};
  }

  @NotNull
  public static ModuleManager getInstance(@NotNull Project project) {
    return project.getService(ModuleManager.class);
  }

  @NotNull
  public Module[] getModules() {
    return myModules.clone();
  }

  @NotNull
  public Module[] getSortedModules() {
    return getModules();
  }

  @Nullable
  public Module findModuleByName(@NotNull String name) {
    for (Module module : myModules) {
      if (module.getName().equals(name)) return module;
    }
    return null;
  }
}
