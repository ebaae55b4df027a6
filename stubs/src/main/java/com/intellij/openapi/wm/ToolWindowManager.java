// Stand-in for the host: the tool windows of a project; none is active in the stand-in.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolWindowManager {
  private static final ToolWindowManager INSTANCE = new ToolWindowManager();

  @NotNull
  public static ToolWindowManager getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  @Nullable
  public String getActiveToolWindowId() {
    return null;
  }
}
