// Stand-in for the host platform: the entry point to the PSI of a project.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.util.PsiModificationTracker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiManager extends UserDataHolderBase {
  @NotNull
  public static PsiManager getInstance(@NotNull Project project) {
    return PsiManagerImpl.getInstanceImpl(project);
  }

  @NotNull
  public abstract Project getProject();

  @Nullable
  public abstract PsiFile findFile(@NotNull VirtualFile file);

  @Nullable
  public abstract FileViewProvider findViewProvider(@NotNull VirtualFile file);

  @Nullable
  public abstract PsiDirectory findDirectory(@NotNull VirtualFile file);

  public boolean areElementsEquivalent(@Nullable PsiElement element1, @Nullable PsiElement element2) {
    if (element1 == element2) return true;
    if (element1 == null || element2 == null) return false;
    return element1.equals(element2) || element1.isEquivalentTo(element2) || element2.isEquivalentTo(element1);
  }

  public abstract void reloadFromDisk(@NotNull PsiFile file);

  @NotNull
  public abstract PsiModificationTracker getModificationTracker();

  public abstract boolean isDisposed();

  /**
   * Does nothing in this stub, so the listener never gets events; the platform registers it until
   * the parent disposable is disposed.
   */
  public void addPsiTreeChangeListener(@NotNull PsiTreeChangeListener listener, @NotNull com.intellij.openapi.Disposable parentDisposable) {
  }
}
