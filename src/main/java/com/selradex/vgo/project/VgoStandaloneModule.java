/*
 * Go module with no workspace, holding the build list listed for its root. At construction the
 * dependencies are copied into a fixed list and put into a map through
 * VgoModule.makeDependenciesMap, and the vendor check runs once, so every later query reads fixed
 * data. A module whose dependencies could not be listed has an empty list with the unknown flag
 * set. externalDependencies is shared with VgoWorkspace.
 */
package com.selradex.vgo.project;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Go module outside a workspace: its go.mod and the build list `go list -m all` gave for it.
 */
public class VgoStandaloneModule extends VgoModule {
  @NotNull private final Collection<VgoDependency> myDependencies;
  @NotNull private final Map<String, VgoDependency> myDependenciesMap;
  private final boolean myDependenciesAreUnknown;
  private final boolean myHasVendor;

  /**
   * A module whose dependencies could not be listed: only its name from go.mod is known.
   */
  public VgoStandaloneModule(@NotNull Project project, @NotNull VirtualFile root, @NotNull String importPath) {
    // An empty list together with unknown=true lets callers tell "has no dependencies" apart from
    // "could not be listed". The Go version is null in this case.
    this(project, root, importPath, null, Collections.emptyList(), true);
  }

  public VgoStandaloneModule(@NotNull Project project, @NotNull VirtualFile root, @NotNull String importPath,
                             @Nullable String goVersion, @NotNull Collection<VgoDependency> dependencies) {
    this(project, root, importPath, goVersion, dependencies, false);
  }

  private VgoStandaloneModule(@NotNull Project project, @NotNull VirtualFile root, @NotNull String importPath,
                              @Nullable String goVersion, @NotNull Collection<VgoDependency> dependencies, boolean unknown) {
    super(root, importPath, goVersion);
    // List.copyOf makes an unmodifiable copy and rejects null elements, so later changes to the
    // caller's collection do not reach this module.
    myDependencies = List.copyOf(dependencies);
    myDependenciesMap = makeDependenciesMap(myDependencies);
    myDependenciesAreUnknown = unknown;
    myHasVendor = hasVendor(project, root);
  }

  @Override
  public @NotNull Collection<VgoDependency> getDependencies() {
    return myDependencies;
  }

  @Override
  public @NotNull Collection<VgoDependency> getExternalDependencies(VirtualFile @NotNull [] contentRoots) {
    return externalDependencies(myDependencies, contentRoots);
  }

  @Override
  public @Nullable VgoDependency findDependencyAt(@NotNull String path) {
    // The path is made canonical before the lookup, so "/a/b/../c" finds the same entry as "/a/c".
    return myDependenciesMap.get(FileUtil.toCanonicalPath(path));
  }

  @Override
  public boolean dependenciesAreUnknown() {
    return myDependenciesAreUnknown;
  }

  @Override
  public boolean hasVendor() {
    return myHasVendor;
  }

  /**
   * The dependencies whose directory is on disk and outside the given content roots.
   */
  static @NotNull Collection<VgoDependency> externalDependencies(@NotNull Collection<VgoDependency> dependencies,
                                                                 VirtualFile @NotNull [] contentRoots) {
    List<VgoDependency> result = new ArrayList<>();
    for (VgoDependency dependency : dependencies) {
      VirtualFile root = dependency.getRoot();
      // A dependency with no directory on disk is dropped. isAncestor with strict=false also drops
      // a root equal to a content root. For example, with content root /p, /p/lib is dropped while
      // /cache/x is kept.
      if (root != null && Arrays.stream(contentRoots).noneMatch(contentRoot -> VfsUtilCore.isAncestor(contentRoot, root, false))) {
        result.add(dependency);
      }
    }
    return result;
  }
}
