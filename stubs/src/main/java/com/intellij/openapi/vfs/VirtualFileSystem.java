// Stand-in for the host platform: a file system of virtual files.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualFileSystem {
  @NotNull
  public abstract String getProtocol();

  @Nullable
  public abstract VirtualFile findFileByPath(@NotNull String path);

  public boolean isReadOnly() {
    return false;
  }
}
