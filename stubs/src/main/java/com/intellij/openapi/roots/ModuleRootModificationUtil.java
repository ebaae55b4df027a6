// Stand-in for the host platform: changes of module roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public final class ModuleRootModificationUtil {
  private ModuleRootModificationUtil() {
  }

  public static void addContentRoot(@NotNull Module module, @NotNull VirtualFile root) {
    // No write action is taken here, unlike the platform, which commits the new content entry
    // inside one.
    ProjectRootManagerEx.getInstanceEx(module.getProject())
      .makeRootsChange(() -> ModuleRootManager.getInstance(module).addContentRoot(root), false, true);
  }
}
