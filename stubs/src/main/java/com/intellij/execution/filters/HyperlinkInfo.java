// Stand-in for the host: what a console hyperlink does when followed.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface HyperlinkInfo {
  void navigate(@NotNull Project project);
}
