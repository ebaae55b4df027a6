// Stand-in for the host platform: a directory in the PSI.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiDirectory extends PsiFileSystemItem {
  PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];

  @NotNull
  @Override
  VirtualFile getVirtualFile();

  @Nullable
  PsiDirectory getParentDirectory();

  @Nullable
  @Override
  PsiDirectory getParent();

  @NotNull
  PsiDirectory[] getSubdirectories();

  @NotNull
  PsiFile[] getFiles();

  @Nullable
  PsiFile findFile(@NotNull String name);

  @NotNull
  PsiDirectory createSubdirectory(@NotNull String name) throws IncorrectOperationException;

  void checkCreateSubdirectory(@NotNull String name) throws IncorrectOperationException;

  @NotNull
  PsiFile createFile(@NotNull String name) throws IncorrectOperationException;

  @NotNull
  PsiFile copyFileFrom(@NotNull String newName, @NotNull PsiFile originalFile) throws IncorrectOperationException;

  void checkCreateFile(@NotNull String name) throws IncorrectOperationException;

  @Override
  default boolean isDirectory() {
    return true;
  }
}
