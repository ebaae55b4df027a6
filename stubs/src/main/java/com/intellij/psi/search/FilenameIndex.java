// Stand-in for the host platform: finds files by name in a scope (by walking the scope's folders).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.util.Processor;
import com.intellij.util.indexing.IndexableFilesWalker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FilenameIndex {
  private FilenameIndex() {
  }

  @NotNull
  public static Collection<VirtualFile> getVirtualFilesByName(@NotNull Project project, @NotNull String name, @NotNull GlobalSearchScope scope) {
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

  /** The files (and, if asked, folders) with the name, as PSI. */
  public static boolean processFilesByName(@NotNull String name, boolean directories, @NotNull Processor<? super PsiFileSystemItem> processor,
                                           @NotNull GlobalSearchScope scope, @NotNull Project project,
                                           @Nullable com.intellij.util.indexing.IdFilter idFilter) {
    PsiManager manager = PsiManager.getInstance(project);
    List<VirtualFile> found = new ArrayList<>();
    for (VirtualFile root : IndexableFilesWalker.getRoots(project, scope.isSearchInLibraries())) collectByName(root, name, directories, found, 0);
    for (VirtualFile file : found) {
      if (!file.isDirectory() && !scope.contains(file)) continue;
      PsiFileSystemItem item = file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
      if (item != null && !processor.process(item)) return false;
    }
    return true;
  }

  private static void collectByName(@NotNull VirtualFile file, @NotNull String name, boolean directories, @NotNull List<VirtualFile> result, int depth) {
    if (!file.isValid() || depth > 64) return;
    if (file.getName().equals(name) && (directories || !file.isDirectory())) result.add(file);
    if (!file.isDirectory() || depth > 0 && file.getName().startsWith(".")) return;
    VirtualFile[] children = file.getChildren();
    if (children != null) for (VirtualFile child : children) collectByName(child, name, directories, result, depth + 1);
  }
}
