// Stand-in for the host: a place in the project a configuration is created from (an element and its file).
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Location<E extends PsiElement> {
  @NotNull
  public abstract E getPsiElement();

  @NotNull
  public Project getProject() {
    return getPsiElement().getProject();
  }

  @Nullable
  public VirtualFile getVirtualFile() {
    E element = getPsiElement();
    if (element instanceof PsiFileSystemItem) return ((PsiFileSystemItem)element).getVirtualFile();
    PsiFile file = element.getContainingFile();
    return file != null ? file.getVirtualFile() : null;
  }
}
