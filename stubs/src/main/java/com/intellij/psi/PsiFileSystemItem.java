// Stand-in for the host platform: a file or directory in the PSI.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFileSystemItem extends PsiNamedElement, NavigatablePsiElement {
  @NotNull
  @Override
  String getName();

  boolean isDirectory();

  @Nullable
  @Override
  PsiFileSystemItem getParent();

  VirtualFile getVirtualFile();
}
