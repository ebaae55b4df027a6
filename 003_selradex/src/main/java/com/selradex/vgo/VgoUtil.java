package com.selradex.vgo;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

/**
 * Go-modules lookups on files.
 */
public final class VgoUtil {
  private VgoUtil() {
  }

  /**
   * The directory of the nearest go.mod above the file, passing over the go.mod files of vendored
   * modules (those under a vendor directory).
   */
  @Nullable
  public static VirtualFile findModuleRootSkippingVendor(@Nullable Module module, @Nullable VirtualFile file) {
    if (file == null) return null;
    VirtualFile root = null;
    for (VirtualFile dir = file.isDirectory() ? file : file.getParent(); dir != null; dir = dir.getParent()) {
      if (dir.getName().equals("vendor")) root = null;
      else if (root == null && dir.findChild("go.mod") != null) root = dir;
    }
    return root;
  }
}
