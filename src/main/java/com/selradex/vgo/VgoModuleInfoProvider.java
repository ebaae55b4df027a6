package com.selradex.vgo;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

/**
 * Reads the Go modules of go.mod and go.work files (module sync).
 */
public interface VgoModuleInfoProvider {
  @NotNull
  static VgoModuleInfoProvider getInstance(@NotNull Project project) {
    return project.getService(VgoModuleInfoProvider.class);
  }

  /**
   * The module found at each file's directory, as `go list -m -json all` reports it there.
   */
  @NotNull
  Promise<Collection<@NotNull VgoRootToModule>> getInfos(@NotNull Collection<@NotNull VirtualFile> goModuleSettingsFiles,
                                                         @NotNull Module module,
                                                         @Nullable ProgressIndicatorEx progressIndicator);
}
