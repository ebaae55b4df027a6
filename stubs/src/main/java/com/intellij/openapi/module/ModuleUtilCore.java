// Stand-in for the host platform: finds the module of a file or element.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleUtilCore {
  /** The module whose content root holds the file, or null. */
  @Nullable
  public static Module findModuleForFile(@NotNull VirtualFile file, @NotNull Project project) {
    // The first listed module whose root holds the file wins; IntelliJ asks ProjectFileIndex,
    // which takes the innermost root.
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      VirtualFile root = module.getContentRoot();
      if (root != null && VfsUtilCore.isAncestor(root, file, false)) return module;
    }
    return null;
  }

  @Nullable
  public static Module findModuleForFile(@NotNull PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile == null) {
      PsiFile original = file.getOriginalFile();
      virtualFile = original.getVirtualFile();
    }
    return virtualFile == null ? null : findModuleForFile(virtualFile, file.getProject());
  }

  @Nullable
  public static Module findModuleForPsiElement(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file != null) return findModuleForFile(file);
    return null;
  }
}
