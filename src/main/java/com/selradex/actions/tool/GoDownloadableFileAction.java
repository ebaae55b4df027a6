/*
 * Builds a warning in the tools-integration notification group naming the missing tool. Its one
 * action expires the notification when clicked and then runs `go install` with the import path
 * plus "@latest" under a progress indicator.
 */
package com.selradex.actions.tool;

import com.selradex.GoNotifications;
import com.selradex.util.GoExecutor;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells that a Go tool is missing and offers to install it with `go install IMPORT_PATH@latest`.
 */
public final class GoDownloadableFileAction {
  private GoDownloadableFileAction() {
  }

  public static void showDownloadToolNotification(@NotNull Project project, @Nullable Module module, @NotNull String title,
                                                  @NotNull String toolName, @NotNull String importPath) {
    // Nothing runs until the user clicks the action; the notification itself appears only through
    // notify(project).
    GoNotifications.getToolsIntegrationGroup()
      .createNotification(title, toolName + " is not found in GOPATH or PATH", NotificationType.WARNING)
      .addAction(NotificationAction.createSimpleExpiring("Install " + toolName, () ->
        GoExecutor.in(project, module).withPresentableName("go install " + importPath)
          .withParameters("install", importPath + "@latest").executeWithProgress()))
      .notify(project);
  }
}
