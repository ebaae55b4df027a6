// Stand-in for the host platform: an open project (a folder on disk).
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project extends ComponentManager {
  @NotNull
  String getName();

  @Nullable
  String getBasePath();

  @Nullable
  VirtualFile getBaseDir();

  @NotNull
  default String getLocationHash() {
    return getName() + Integer.toHexString(String.valueOf(getBasePath()).hashCode());
  }

  /**
   * Any project that is not disposed counts as open here, even before it is opened, unlike the
   * platform.
   */
  default boolean isOpen() {
    return !isDisposed();
  }

  default boolean isInitialized() {
    return !isDisposed();
  }

  default boolean isDefault() {
    return false;
  }
}
