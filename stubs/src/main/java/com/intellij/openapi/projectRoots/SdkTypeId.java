// Stand-in for the host platform: the identity of an SDK type.
package com.intellij.openapi.projectRoots;

import org.jetbrains.annotations.NotNull;

public interface SdkTypeId {
  @NotNull
  String getName();
}
