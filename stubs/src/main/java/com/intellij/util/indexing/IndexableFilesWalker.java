// Stand-in for the host platform: the files the stand-in's indexes look at (the project folder, and library roots added with addIndexRoot), found by walking the folders.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class IndexableFilesWalker {
  private static final Key<Set<VirtualFile>> EXTRA_ROOTS = Key.create("stand-in.index.roots");

  private IndexableFilesWalker() {
  }

  @NotNull
  public static List<VirtualFile> getRoots(@NotNull Project project, boolean withLibraries) {
    List<VirtualFile> roots = new ArrayList<>();
    VirtualFile base = project.getBaseDir();
    if (base != null) roots.add(base);
    if (withLibraries) {
      synchronized (EXTRA_ROOTS) {
        Set<VirtualFile> extra = project.getUserData(EXTRA_ROOTS);
        if (extra != null) roots.addAll(extra);
      }
    }
    return roots;
  }

  /** The files of the scope: its explicit files, or all files under the roots that the scope contains. */
  @NotNull
  public static List<VirtualFile> getFiles(@NotNull Project project, @Nullable GlobalSearchScope scope) {
    if (scope != null) {
      Collection<VirtualFile> files = scope.getFilesIfCollection();
      if (files != null) {
        List<VirtualFile> result = new ArrayList<>();
        for (VirtualFile file : files) if (file.isValid() && !file.isDirectory()) result.add(file);
        return result;
      }
    }
    boolean withLibraries = scope == null || scope.isSearchInLibraries();
    List<VirtualFile> result = new ArrayList<>();
    for (VirtualFile file : getAllFiles(project, withLibraries)) {
      if (scope == null || scope.contains(file)) result.add(file);
    }
    return result;
  }

  private static final Key<Object[]> FILES_CACHE = Key.create("stand-in.index.files");
  /** How long a walk of the folders is reused (files created meanwhile by the program are seen after this). */
  private static final long CACHE_MILLIS = 500;

  /** All files under the roots; the walk is reused for a short time, as queries come in bursts. */
  @NotNull
  private static List<VirtualFile> getAllFiles(@NotNull Project project, boolean withLibraries) {
    List<VirtualFile> roots = getRoots(project, withLibraries);
    Object[] cached = project.getUserData(FILES_CACHE);
    long now = System.currentTimeMillis();
    if (cached != null && cached[0].equals(roots) && now - (Long)cached[1] < CACHE_MILLIS) {
      @SuppressWarnings("unchecked") List<VirtualFile> files = (List<VirtualFile>)cached[2];
      return files;
    }
    Set<VirtualFile> result = new LinkedHashSet<>();
    for (VirtualFile root : roots) collect(root, null, result, 0);
    List<VirtualFile> files = new ArrayList<>(result);
    project.putUserData(FILES_CACHE, new Object[]{roots, System.currentTimeMillis(), files});
    return files;
  }

  private static void collect(@NotNull VirtualFile file, @Nullable GlobalSearchScope scope, @NotNull Set<VirtualFile> result, int depth) {
    if (!file.isValid() || depth > 64) return;
    if (file.isDirectory()) {
      String name = file.getName();
      if (depth > 0 && (name.startsWith(".") || name.equals("node_modules"))) return;
      VirtualFile[] children = file.getChildren();
      if (children == null) return;
      for (VirtualFile child : children) collect(child, scope, result, depth + 1);
    }
    else if (scope == null || scope.contains(file)) {
      result.add(file);
    }
  }
}
