// Stand-in for the host platform: finds files by name in a scope (by walking the scope's folders).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.IndexableFilesWalker;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FilenameIndex {
  private FilenameIndex() {
  }

  @NotNull
  public static Collection<VirtualFile> getVirtualFilesByName(@NotNull Project project, @NotNull String name, @NotNull GlobalSearchScope scope) {
    // The project argument is ignored and files are found through the scope's project, so a scope
    // without one gives an empty list, where the platform searches the project it is given.
    return getVirtualFilesByName(name, scope);
  }

  @NotNull
  public static Collection<VirtualFile> getVirtualFilesByName(@NotNull String name, @NotNull GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    Project project = scope.getProject();
    if (project == null) return result;
    for (VirtualFile file : IndexableFilesWalker.getFiles(project, scope)) {
      if (file.getName().equals(name) && scope.contains(file)) result.add(file);
    }
    return result;
  }

  private static void collectByName(@NotNull VirtualFile file, @NotNull String name, boolean directories, @NotNull List<VirtualFile> result, int depth) {
    if (!file.isValid() || depth > 64) return;
    if (file.getName().equals(name) && (directories || !file.isDirectory())) result.add(file);
    if (!file.isDirectory() || depth > 0 && file.getName().startsWith(".")) return;
    VirtualFile[] children = file.getChildren();
    if (children != null) for (VirtualFile child : children) collectByName(child, name, directories, result, depth + 1);
  }
}
