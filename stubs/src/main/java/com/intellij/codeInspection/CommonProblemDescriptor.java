// Stand-in for the host platform: a problem with its message and fixes.
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommonProblemDescriptor {
  CommonProblemDescriptor[] EMPTY_ARRAY = new CommonProblemDescriptor[0];

  @NotNull
  String getDescriptionTemplate();

  QuickFix @Nullable [] getFixes();
}
