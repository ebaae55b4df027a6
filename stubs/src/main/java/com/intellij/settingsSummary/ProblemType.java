// Stand-in for the host platform: a section of the settings summary (settingsSummary extension point).
package com.intellij.settingsSummary;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface ProblemType {
  @NotNull
  String collectInfo(@NotNull Project project);
}
