package com.selradex.vgo.project;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Something whose dependencies are listed by `go list -m`: a module root with its go.mod.
 */
public interface VgoDependencyListSource {
  @NotNull
  VirtualFile getRoot();

  @NotNull
  Collection<VgoDependency> getDependencies();
}
