// Stand-in for the host platform: the modules of a project (one named after the project, plus those a wizard adds).
package com.intellij.openapi.module;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleManager {
  @NotNull private final Project myProject;
  private final List<Module> myModules = new CopyOnWriteArrayList<>();

  public ModuleManager(@NotNull Project project) {
    myProject = project;
    myModules.add(new ModuleImpl(project, project.getName(), null));
  }

  @NotNull
  public static ModuleManager getInstance(@NotNull Project project) {
    return project.getService(ModuleManager.class);
  }

  @NotNull
  public Module[] getModules() {
    return myModules.toArray(Module.EMPTY_ARRAY);
  }

  @Nullable
  public Module findModuleByName(@NotNull String name) {
    for (Module module : myModules) {
      if (module.getName().equals(name)) return module;
    }
    return null;
  }

  /**
   * Adds a module whose file is filePath ("<content root>/<name>.iml"): its name is the file name
   * without ".iml", its content root the file's folder. A module of that name already there is returned.
   */
  @NotNull
  public Module newModule(@NotNull String filePath, @NotNull String moduleTypeId) {
    File file = new File(filePath);
    String name = file.getName().endsWith(".iml") ? file.getName().substring(0, file.getName().length() - 4) : file.getName();
    Module existing = findModuleByName(name);
    if (existing != null) return existing;
    String parent = file.getAbsoluteFile().getParent();
    Module module = new ModuleImpl(myProject, name, parent != null ? parent.replace('\\', '/') : null);
    myModules.add(module);
    return module;
  }
}
