/*
 * Extension point through which other components supply GOPATH roots, their source and bin
 * subsets, and whether the provider is external, for a project and module that may each be null.
 */
package com.selradex.project;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoRootsProvider {
  ExtensionPointName<GoRootsProvider> EP_NAME = ExtensionPointName.create("com.selradex.rootsProvider");

  @NotNull
  Collection<VirtualFile> getGoPathRoots(@Nullable Project project, @Nullable Module module);

  @NotNull
  Collection<VirtualFile> getGoPathSourcesRoots(@Nullable Project project, @Nullable Module module);

  @NotNull
  Collection<VirtualFile> getGoPathBinRoots(@Nullable Project project, @Nullable Module module);

  boolean isExternal();

  /**
   * Providers that have no default GOPATH inherit this and yield null.
   */
  @Nullable
  default VirtualFile getDefaultGoPath(@Nullable Project project, @Nullable Module module) {
    return null;
  }
}
