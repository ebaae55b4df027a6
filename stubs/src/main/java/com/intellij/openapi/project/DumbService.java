// Stand-in for the host platform: the indexing ("dumb") mode; indexes here are answered on demand, so never dumb.
package com.intellij.openapi.project;

import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.ModificationTracker;
import org.jetbrains.annotations.NotNull;

public class DumbService implements ModificationTracker {
  private final Project myProject;

  public DumbService(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static DumbService getInstance(@NotNull Project project) {
    return project.getService(DumbService.class);
  }

  public static boolean isDumb(@NotNull Project project) {
    return false;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public <T> T runReadActionInSmartMode(@NotNull Computable<T> r) {
    return r.compute();
  }

  public void runReadActionInSmartMode(@NotNull Runnable r) {
    r.run();
  }

  /**
   * This stub always returns 0, while the platform's count changes as dumb mode starts and ends.
   */
  @Override
  public long getModificationCount() {
    return 0;
  }
}
