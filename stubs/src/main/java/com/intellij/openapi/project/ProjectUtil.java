// Stand-in for the host platform: project helpers.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  @NotNull
  public static Project guessCurrentProject(@Nullable Component component) {
    Project[] projects = ProjectManager.getInstance().getOpenProjects();
    // Ignores the component and takes the first open project.
    return projects.length > 0 ? projects[0] : ProjectManager.getInstance().getDefaultProject();
  }
}
