// Stand-in for the host platform: a filter of virtual files.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface VirtualFileFilter {
  VirtualFileFilter NONE = file -> false;

  boolean accept(@NotNull VirtualFile file);
}
