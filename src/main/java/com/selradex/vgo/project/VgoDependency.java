package com.selradex.vgo.project;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Go module in a build list: a main module of the project or one of its dependencies.
 */
public interface VgoDependency {
  /**
   * The directory of the module, or null when it is not on disk (not downloaded yet).
   */
  @Nullable
  VirtualFile getRoot();

  @NlsSafe
  @NotNull
  String getImportPath();

  /**
   * The selected version, e.g. "v1.2.3"; null for main modules.
   */
  @Nullable
  String getVersion();

  /**
   * The `go` directive of the module's go.mod, e.g. "1.21".
   */
  @Nullable
  String getGoVersion();
}
