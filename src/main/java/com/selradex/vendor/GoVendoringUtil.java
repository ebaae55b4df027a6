package com.selradex.vendor;

import com.selradex.sdk.GoSdkService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Vendoring: whether a module's SDK reads vendor directories, and whether a file lies in one.
 */
public final class GoVendoringUtil {
  public static final String VENDOR = "vendor";

  private GoVendoringUtil() {
  }

  /** Vendor directories are read by Go 1.6 and later (1.5 only with an experiment flag, not read here). */
  @Contract("null -> false")
  public static boolean isVendoringEnabled(@Nullable Module module) {
    if (module == null || module.isDisposed()) return false;
    return GoSdkService.getInstance(module.getProject()).getSdk(module).supportsVendoringByDefault();
  }

  /**
   * A file (or directory) is vendored when one of its ancestors below the module's content roots
   * is named "vendor"; without content roots any "vendor" ancestor counts.
   */
  public static boolean isVendoredFile(@Nullable VirtualFile file, @Nullable Module module) {
    if (file == null) return false;
    VirtualFile[] contentRoots = module != null && !module.isDisposed() ? ModuleRootManager.getInstance(module).getContentRoots()
                                                                        : VirtualFile.EMPTY_ARRAY;
    VirtualFile root = null;
    for (VirtualFile contentRoot : contentRoots) {
      if (VfsUtilCore.isAncestor(contentRoot, file, false)) {
        root = contentRoot;
        break;
      }
    }
    for (VirtualFile parent = file.isDirectory() ? file : file.getParent(); parent != null && !parent.equals(root); parent = parent.getParent()) {
      if (VENDOR.equals(parent.getName())) return true;
    }
    return false;
  }
}
