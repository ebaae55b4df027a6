/*
 * Represents a Go module that belongs to a workspace and passes its dependency list, path lookup
 * and external dependencies on to that workspace. Lookups by path therefore go through the
 * workspace's single map rather than one per module.
 */
package com.selradex.vgo.project;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VgoWorkspaceModule extends VgoModule {
  @NotNull private final VgoWorkspace myWorkspace;

  public VgoWorkspaceModule(@NotNull VirtualFile root, @NotNull String importPath, @Nullable String goVersion,
                            @NotNull VgoWorkspace workspace) {
    super(root, importPath, goVersion);
    myWorkspace = workspace;
  }

  public @NotNull VgoWorkspace getWorkspace() {
    return myWorkspace;
  }

  @Override
  public @NotNull Collection<VgoDependency> getDependencies() {
    return myWorkspace.getDependencies(this);
  }

  @Override
  public VgoDependency findDependencyAt(@NotNull String path) {
    // The path is used exactly as given, with no canonicalization, so it must match the workspace
    // map's keys; null means nothing is registered there.
    return myWorkspace.getDependenciesMap().get(path);
  }

  @Override
  public boolean dependenciesAreUnknown() {
    // Workspace members always treat their dependencies as known.
    return false;
  }

  @Override
  public boolean hasVendor() {
    // Unlike the static settings-and-filesystem check, this always reports no vendor directory for
    // workspace members.
    return false;
  }

  @Override
  public @NotNull Collection<VgoDependency> getExternalDependencies(VirtualFile @NotNull [] contentRoots) {
    return myWorkspace.getExternalDependencies(contentRoots);
  }

  /**
   * Adds workspace equality to the base check, so the same root and import path in two different
   * workspaces yield distinct modules.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    VgoWorkspaceModule workspaceModule = (VgoWorkspaceModule)o;
    return myWorkspace.equals(workspaceModule.myWorkspace);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), myWorkspace);
  }
}
