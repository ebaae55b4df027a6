package com.selradex.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Runs work once a project is set up: opened and past indexing.
 */
public final class GoProjectLifecycle {
  private GoProjectLifecycle() {
  }

  public static void runWhenProjectSetupFinished(@NotNull Project project, @NotNull Runnable runnable) {
    ApplicationManager.getApplication().invokeLater(() -> {
      if (project.isDisposed()) return;
      DumbService.getInstance(project).runWhenSmart(() -> {
        if (!project.isDisposed()) runnable.run();
      });
    });
  }
}
