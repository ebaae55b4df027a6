// Stand-in for the host platform: the roots manager with roots changes.
package com.intellij.openapi.roots.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.openapi.roots.ProjectRootManager;

import org.jetbrains.annotations.NotNull;

public class ProjectRootManagerEx extends ProjectRootManager {
  public ProjectRootManagerEx(@NotNull Project project) {
    super(project);
  }

  @NotNull
  public static ProjectRootManagerEx getInstanceEx(@NotNull Project project) {
    return (ProjectRootManagerEx)ProjectRootManager.getInstance(project);
  }

  public void makeRootsChange(@NotNull Runnable runnable, boolean fileTypes, boolean fireEvents) {
    if (fireEvents) fireRootsChanged(runnable, fileTypes);
    else runnable.run();
  }

  public void makeRootsChange(@NotNull Runnable runnable, @NotNull RootsChangeRescanningInfo info) {
    // The rescanning info is ignored here, and every call fires the roots events.
    fireRootsChanged(runnable, false);
  }
}
