// Stand-in for the host platform: creates pointers to PSI elements (the element while it is valid).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SmartPointerManager {
  private final Project myProject;

  public SmartPointerManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static SmartPointerManager getInstance(@NotNull Project project) {
    // New instance per call, not the platform's project service.
    return new SmartPointerManager(project);
  }

  @NotNull
  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(@NotNull E element) {
    PsiFile file = element.getContainingFile();
    return createSmartPsiElementPointer(element, file);
  }

  @NotNull
  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(@NotNull E element, @Nullable PsiFile containingFile) {
    return new SmartPsiElementPointer<E>() {
      @Nullable
      @Override
      public E getElement() {
        // Once invalid, gives null; the platform pointer instead tracks edits and re-finds the
        // element.
        return element.isValid() ? element : null;
      }

      @Nullable
      @Override
      public PsiFile getContainingFile() {
        return containingFile;
      }

      @NotNull
      @Override
      public Project getProject() {
        return myProject;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return containingFile == null ? null : containingFile.getVirtualFile();
      }
    };
  }
}
