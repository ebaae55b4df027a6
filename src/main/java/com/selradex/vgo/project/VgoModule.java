/*
 * Models a Go module rooted at a directory, identified by its import path and an optional Go
 * language version. Each module is both a dependency of others and the source of its own
 * dependency list. Subclasses decide how dependencies are found, how they are looked up by path,
 * and whether vendoring applies. The base class holds the three identifying fields and builds
 * path-keyed dependency maps.
 */
package com.selradex.vgo.project;

import com.selradex.vgo.configuration.VgoProjectSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VgoModule implements VgoDependency, VgoDependencyListSource {
  @NotNull private final VirtualFile myRoot;
  @NlsSafe private final String myImportPath;
  private final String myGoVersion;

  protected VgoModule(@NotNull VirtualFile root, @NotNull String importPath, @Nullable String goVersion) {
    myRoot = root;
    myImportPath = importPath;
    myGoVersion = goVersion;
  }

  @Override
  public @NotNull VirtualFile getRoot() {
    return myRoot;
  }

  @Override
  public @NotNull String getImportPath() {
    return myImportPath;
  }

  @Override
  public @Nullable String getVersion() {
    // Modules report no version of their own, and subclasses inherit null unless they override
    // this.
    return null;
  }

  @Override
  public @Nullable String getGoVersion() {
    return myGoVersion;
  }

  @Override
  public abstract @NotNull Collection<VgoDependency> getDependencies();

  public abstract @NotNull Collection<VgoDependency> getExternalDependencies(VirtualFile @NotNull [] contentRoots);

  public abstract @Nullable VgoDependency findDependencyAt(@NotNull String path);

  public abstract boolean dependenciesAreUnknown();

  public abstract boolean hasVendor();

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Equality requires the exact same runtime class, so two different subclasses with the same
    // root, path and Go version are never equal.
    if (o == null || getClass() != o.getClass()) return false;
    VgoModule module = (VgoModule)o;
    return myRoot.equals(module.myRoot) &&
           Objects.equals(myImportPath, module.myImportPath) &&
           Objects.equals(myGoVersion, module.myGoVersion);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myRoot, myImportPath, myGoVersion);
  }

  /**
   * Keys each dependency by its canonical directory: the dir path for a VgoDependencyImpl, or the
   * root path for a module, which takes precedence. Anything with no path is skipped, and a later
   * entry with the same canonical path replaces an earlier one.
   */
  static Map<String, VgoDependency> makeDependenciesMap(@NotNull Collection<VgoDependency> dependencies) {
    Map<String, VgoDependency> dependenciesMap = new HashMap<>();
    for (VgoDependency dependency : dependencies) {
      String path = ObjectUtils.doIfCast(dependency, VgoDependencyImpl.class, VgoDependencyImpl::getDirPath);
      if (dependency instanceof VgoModule) path = ((VgoModule)dependency).getRoot().getPath();
      if (path != null) dependenciesMap.put(FileUtil.toCanonicalPath(path), dependency);
    }
    return dependenciesMap;
  }

  /**
   * Vendoring counts only if the project is in auto-vendoring mode and the root has a direct child
   * named "vendor".
   */
  protected static boolean hasVendor(@NotNull Project project, @NotNull VirtualFile root) {
    return VgoProjectSettings.getInstance(project).isAutoVendoringMode() && root.findChild("vendor") != null;
  }
}
