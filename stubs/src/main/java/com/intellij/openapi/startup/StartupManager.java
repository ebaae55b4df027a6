// Stand-in for the host platform: runs work once a project is initialized (a stand-in project is as soon as it is open).
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class StartupManager {
  private final Project myProject;

  public StartupManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static StartupManager getInstance(@NotNull Project project) {
    return project.getService(StartupManager.class);
  }

  public void runWhenProjectIsInitialized(@NotNull Runnable action) {
    if (!myProject.isDisposed()) action.run();
  }
}
