// Stand-in for the host platform: ready-made project scopes.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class ProjectScope {
  private ProjectScope() {
  }

  @NotNull
  public static GlobalSearchScope getProjectScope(@NotNull Project project) {
    return GlobalSearchScope.projectScope(project);
  }
}
