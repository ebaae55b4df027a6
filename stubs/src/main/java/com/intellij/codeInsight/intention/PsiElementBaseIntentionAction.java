// Stand-in for the host platform: an intention action that works on the PSI element at the caret.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiElementBaseIntentionAction extends BaseIntentionAction {
  public abstract void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException;

  public abstract boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element);

  @Override
  public final boolean isAvailable(@NotNull Project project, @Nullable Editor editor, @NotNull PsiFile file) {
    return editor != null && checkFile(file) && getElement(project, editor, file) != null;
  }

  /** Whether the action may be offered in the file at all (before the element at the caret is looked at). */
  protected boolean checkFile(@NotNull PsiFile file) {
    return true;
  }

  @Override
  public final void invoke(@NotNull Project project, @Nullable Editor editor, @NotNull PsiFile file) throws IncorrectOperationException {
    if (editor == null) return;
    PsiElement element = getElement(project, editor, file);
    if (element != null) invoke(project, editor, element);
  }

  /** The element at the caret, or the one just before it, for which the action is available. */
  @Nullable
  private PsiElement getElement(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    int offset = editor.getCaretModel().getOffset();
    PsiElement element = file.findElementAt(offset);
    if (element != null && isAvailable(project, editor, element)) return element;
    PsiElement before = offset > 0 ? file.findElementAt(offset - 1) : null;
    if (before != null && before != element && isAvailable(project, editor, before)) return before;
    return null;
  }
}
