// Stand-in for the host platform: the handler of a refactoring action.
package com.intellij.refactoring;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefactoringActionHandler {
  void invoke(@NotNull Project project, @NotNull PsiElement[] elements, @Nullable DataContext dataContext);

  /** Invoked from an editor, on its caret or selection; a handler that works there overrides it. */
  default void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
  }
}
