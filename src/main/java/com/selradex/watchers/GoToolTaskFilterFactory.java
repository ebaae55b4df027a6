/*
 * Builds the console filter for Go tool background tasks, but only when the project has a Go SDK
 * service and the file belongs to a Go module. In every other case it returns null and no filter
 * is attached.
 */
package com.selradex.watchers;

import com.selradex.execution.GoConsoleFilter;
import com.selradex.sdk.GoSdkService;
import com.selradex.util.GoUtil;
import com.intellij.execution.filters.Filter;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.plugins.watcher.config.BackgroundTaskFilterFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoToolTaskFilterFactory implements BackgroundTaskFilterFactory {
  @Nullable
  @Override
  public Filter createFilter(@NotNull Project project, @NotNull VirtualFile file, @Nullable VirtualFile workingDir) {
    GoSdkService sdkService = GoSdkService.getInstance(project);
    Module module = GoUtil.module(project, file);
    // The null check on the service comes first, so isGoModule is never called on a missing
    // service.
    if (sdkService == null || !sdkService.isGoModule(module)) return null;

    // A missing working directory, or one that is a plain file, gives the filter a null path
    // instead of a URL.
    String workingDirPath = workingDir != null && workingDir.isDirectory() ? workingDir.getUrl() : null;
    return new GoConsoleFilter(project, module, workingDirPath);
  }
}
