// Stand-in for the host platform: which files belong to a module's content.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class ModuleFileIndex {
  private final ModuleRootManager myRootManager;

  ModuleFileIndex(@NotNull ModuleRootManager rootManager) {
    myRootManager = rootManager;
  }

  /** Whether the file is one of the module's content roots or under one. */
  public boolean isInContent(@NotNull VirtualFile file) {
    for (VirtualFile root : myRootManager.getContentRoots()) {
      if (VfsUtilCore.isAncestor(root, file, false)) return true;
    }
    return false;
  }
}
