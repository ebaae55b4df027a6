// Stand-in for the host platform: an editable copy of an SDK.
package com.intellij.openapi.projectRoots;

import org.jetbrains.annotations.Nullable;

public interface SdkModificator {
  @Nullable
  String getHomePath();
}
