// Stand-in for the host platform: the roots of a project (one module over the project folder) and its roots changes.
package com.intellij.openapi.roots;

import com.intellij.ProjectTopics;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ProjectRootManager extends SimpleModificationTracker {
  @NotNull protected final Project myProject;

  public ProjectRootManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static ProjectRootManager getInstance(@NotNull Project project) {
    return project.getService(com.intellij.openapi.roots.ex.ProjectRootManagerEx.class);
  }

  @NotNull
  public VirtualFile[] getContentRoots() {
    Set<VirtualFile> roots = new LinkedHashSet<>();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) roots.add(root);
    }
    return roots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  /** Runs the change, then tells the project's listeners that the roots changed. */
  protected void fireRootsChanged(@NotNull Runnable change, boolean fileTypes) {
    ModuleRootEvent event = new ModuleRootEvent(myProject, fileTypes);
    myProject.getMessageBus().syncPublisher(ProjectTopics.PROJECT_ROOTS).beforeRootsChange(event);
    change.run();
    incModificationCount();
    myProject.getMessageBus().syncPublisher(ProjectTopics.PROJECT_ROOTS).rootsChanged(event);
  }
}
