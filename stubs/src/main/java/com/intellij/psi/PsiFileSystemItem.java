// Stand-in for the host platform: a file or directory in the PSI.
package com.intellij.psi;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.PsiElementProcessor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFileSystemItem extends PsiCheckedRenameElement, NavigatablePsiElement {
  @NotNull
  @Override
  String getName();

  boolean isDirectory();

  @Nullable
  @Override
  PsiFileSystemItem getParent();

  VirtualFile getVirtualFile();

  default boolean processChildren(@NotNull PsiElementProcessor<? super PsiFileSystemItem> processor) {
    for (PsiElement child : getChildren()) {
      if (child instanceof PsiFileSystemItem && !processor.execute((PsiFileSystemItem)child)) return false;
    }
    return true;
  }

  @Override
  default void checkSetName(@NotNull String name) {
  }
}
