// Stand-in for the host platform: a package set deciding by virtual file.
package com.intellij.psi.search.scope.packageSet;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PackageSetBase implements PackageSet {
  public abstract boolean contains(VirtualFile file, NamedScopesHolder holder);

  public boolean contains(VirtualFile file, @NotNull Project project, @Nullable NamedScopesHolder holder) {
    return contains(file, holder);
  }

  @Override
  public boolean contains(@NotNull PsiFile file, @Nullable NamedScopesHolder holder) {
    VirtualFile vFile = file.getVirtualFile();
    return vFile != null && contains(vFile, file.getProject(), holder);
  }
}
