// Stand-in for the host platform: the context of a batch (whole-project) inspection run.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface GlobalInspectionContext {
  @NotNull
  Project getProject();
}
