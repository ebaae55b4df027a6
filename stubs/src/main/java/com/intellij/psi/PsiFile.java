// Stand-in for the host platform: a file in the PSI.
package com.intellij.psi;

import com.intellij.lang.FileASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFile extends PsiFileSystemItem {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  @Override
  VirtualFile getVirtualFile();

  @Nullable
  PsiDirectory getContainingDirectory();

  @Nullable
  @Override
  default PsiDirectory getParent() {
    return getContainingDirectory();
  }

  long getModificationStamp();

  @NotNull
  PsiFile getOriginalFile();

  @NotNull
  FileType getFileType();

  @NotNull
  FileViewProvider getViewProvider();

  @Override
  FileASTNode getNode();

  /**
   * Does nothing unless overridden in this stub; the platform's interface leaves it abstract.
   */
  default void subtreeChanged() {
  }

  @Override
  default boolean isDirectory() {
    return false;
  }
}
