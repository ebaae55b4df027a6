// Stand-in for the host platform: a Move handler a plug-in registers (refactoring.moveHandler); the first that takes the element moves it.
package com.intellij.refactoring.move;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.Nullable;

public abstract class MoveHandlerDelegate {
  /** True when this handler has taken the element (and shown its dialog or an error). */
  public boolean tryToMove(PsiElement element, Project project, DataContext dataContext, @Nullable PsiReference reference, Editor editor) {
    return false;
  }
}
