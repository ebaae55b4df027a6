// Stand-in for the host's file-watchers plug-in: a watcher template offered for a file (backgroundTaskConsumer).
package com.intellij.plugins.watcher.config;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BackgroundTaskConsumer {
  public static final ExtensionPointName<BackgroundTaskConsumer> EP_NAME =
    ExtensionPointName.create("com.intellij.plugins.watcher.backgroundTaskConsumer");

  /** Whether the watcher is suggested for the file. */
  public abstract boolean isAvailable(@NotNull PsiFile file);

  @NotNull
  public abstract TaskOptions getOptionsTemplate();

  /** Called when a watcher is created from the template, before it is shown to the user. */
  public void additionalConfiguration(@NotNull Project project, @Nullable PsiFile file, @NotNull TaskOptions taskOptions) {
  }
}
