// Stand-in for the host's file-watchers plug-in: makes the console filter of a watcher's output (backgroundTaskFilterFactory).
package com.intellij.plugins.watcher.config;

import com.intellij.execution.filters.Filter;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BackgroundTaskFilterFactory {
  ExtensionPointName<BackgroundTaskFilterFactory> EP_NAME = ExtensionPointName.create("com.intellij.plugins.watcher.backgroundTaskFilterFactory");

  @Nullable
  Filter createFilter(@NotNull Project project, @NotNull VirtualFile file, @Nullable VirtualFile workingDir);
}
