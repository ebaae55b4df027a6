// Stand-in for the host platform: file index queries of a project.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class FileIndexFacade {
  @NotNull private final Project myProject;

  public FileIndexFacade(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static FileIndexFacade getInstance(@NotNull Project project) {
    return project.getService(FileIndexFacade.class);
  }

  public boolean isInContent(@NotNull VirtualFile file) {
    return ProjectFileIndex.getInstance(myProject).isInContent(file);
  }

  public boolean isExcludedFile(@NotNull VirtualFile file) {
    // Always false here, as ProjectFileIndex excludes nothing.
    return ProjectFileIndex.getInstance(myProject).isExcluded(file);
  }
}
