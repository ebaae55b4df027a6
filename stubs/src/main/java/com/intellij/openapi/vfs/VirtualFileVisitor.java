// Stand-in for the host platform: visits a tree of virtual files.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

public abstract class VirtualFileVisitor<T> {
  public static class Option {
  }

  protected VirtualFileVisitor(Option @NotNull ... options) {
  }

  public boolean visitFile(@NotNull VirtualFile file) {
    return true;
  }

  public void afterChildrenVisited(@NotNull VirtualFile file) {
  }
}
