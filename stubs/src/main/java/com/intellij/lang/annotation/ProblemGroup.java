// Stand-in for the host platform: groups problems of the same kind.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.Nullable;

public interface ProblemGroup {
  @Nullable
  String getProblemName();
}
