// Stand-in for the host platform: which files belong to the project's content.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectFileIndex {
  @NotNull private final Project myProject;

  public ProjectFileIndex(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static ProjectFileIndex getInstance(@NotNull Project project) {
    return project.getService(ProjectFileIndex.class);
  }

  @Nullable
  public VirtualFile getContentRootForFile(@NotNull VirtualFile file) {
    for (VirtualFile root : ProjectRootManager.getInstance(myProject).getContentRoots()) {
      if (VfsUtilCore.isAncestor(root, file, false)) return root;
    }
    return null;
  }

  public boolean isInContent(@NotNull VirtualFile file) {
    return getContentRootForFile(file) != null;
  }

  public boolean isExcluded(@NotNull VirtualFile file) {
    // Always false here, so nothing is excluded, unlike the platform, where excluded folders and
    // ignored files count.
    return false;
  }
}
