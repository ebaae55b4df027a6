// Stand-in for the host platform: a fix of a problem.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface QuickFix<D extends CommonProblemDescriptor> {
  QuickFix<?>[] EMPTY_ARRAY = new QuickFix[0];

  @NotNull
  default String getName() {
    return getFamilyName();
  }

  @NotNull
  String getFamilyName();

  void applyFix(@NotNull Project project, @NotNull D descriptor);
}
