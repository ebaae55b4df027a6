// Stand-in for the host platform: a file system of virtual files.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualFileSystem {
  @NotNull
  public abstract String getProtocol();

  @Nullable
  public abstract VirtualFile findFileByPath(@NotNull String path);

  @Nullable
  public VirtualFile refreshAndFindFileByPath(@NotNull String path) {
    return findFileByPath(path);
  }

  public void refresh(boolean asynchronous) {
  }

  public boolean isReadOnly() {
    return false;
  }

  @Nullable
  public String extractPresentableUrl(@NotNull String path) {
    return path.replace('/', java.io.File.separatorChar);
  }
}
