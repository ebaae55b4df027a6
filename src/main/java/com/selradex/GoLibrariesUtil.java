package com.selradex;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a change of the settings that decide the libraries (GOPATH, dependencies) as one roots
 * change of the project, then the optional follow-up.
 */
public final class GoLibrariesUtil {
  private GoLibrariesUtil() {
  }

  public static void updateLibraries(@NotNull Project project,
                                     @NotNull RootsChangeRescanningInfo rescanningInfo,
                                     @NotNull Runnable change,
                                     @Nullable Runnable afterChange) {
    if (project.isDisposed()) return;
    ApplicationManager.getApplication().invokeLater(() -> {
      if (project.isDisposed()) return;
      WriteAction.run(() -> ProjectRootManagerEx.getInstanceEx(project).makeRootsChange(change, rescanningInfo));
      if (afterChange != null) afterChange.run();
    });
  }
}
