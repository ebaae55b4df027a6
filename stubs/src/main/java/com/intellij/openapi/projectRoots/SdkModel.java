// Stand-in for the host platform: the SDKs being edited in the settings.
package com.intellij.openapi.projectRoots;

import org.jetbrains.annotations.NotNull;

public interface SdkModel {
  @NotNull
  Sdk[] getSdks();
}
