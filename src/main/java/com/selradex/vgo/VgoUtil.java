package com.selradex.vgo;

import com.selradex.vgo.project.VgoDependency;
import com.selradex.vgo.project.VgoModule;
import com.selradex.vgo.project.VgoModulesRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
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

  /**
   * The Go module that holds the file, and the dependency of that module whose directory holds the
   * file (null for a file of the module's own); null without an IDE module or a Go module.
   */
  @Nullable
  public static Pair<VgoModule, VgoDependency> findModuleAndDependencyOfFile(@NotNull Project project,
                                                                             @Nullable Module module,
                                                                             @NotNull VirtualFile file) {
    if (module == null) return null;
    VgoModule vgoModule = VgoModulesRegistry.getInstance(project).findVgoModule(module, file);
    if (vgoModule == null) return null;
    VgoDependency dependency = null;
    for (VirtualFile dir = file.getParent(); dir != null && dependency == null; dir = dir.getParent()) {
      dependency = vgoModule.findDependencyAt(dir.getPath());
    }
    return Pair.create(vgoModule, dependency);
  }
}
