// Stand-in for the host platform: an SDK known to the IDE.
package com.intellij.openapi.projectRoots;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Sdk {

  @NotNull
  String getName();

  @Nullable
  String getHomePath();
}
