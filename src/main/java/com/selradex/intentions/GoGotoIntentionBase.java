/*
 * Base for intentions that, on a Go type declaration, run an IDE action whose id comes from
 * getMethodName. isAvailable only checks that the caret element's parent is a type spec, and
 * invoke forwards an event built from the editor's data context to that action, which does the
 * actual work. startInWriteAction returns false, so the action runs outside a write action. The
 * same action supplies the shortcut shown for the intention, and the subclass icon is scaled to 16
 * by 16.
 */
package com.selradex.intentions;

import com.selradex.psi.GoSpecType;
import com.selradex.util.SizedIcon;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ShortcutProvider;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoGotoIntentionBase extends GoBaseIntentionAction implements HighPriorityAction, ShortcutProvider, Iconable {
  @Nullable
  private static GoSpecType findTypeSpec(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    return parent instanceof GoSpecType ? (GoSpecType)parent : null;
  }

  @Nullable
  private AnAction findImplementMethodsAction() {
    // Returns null when no action is registered under that id, and both invoke and getShortcut
    // then do nothing.
    return ActionManager.getInstance().getAction(getMethodName());
  }

  @NotNull
  abstract String getMethodName();

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Only an EditorImpl supplies the data context used here; with any other editor invoke does
    // nothing.
    if (editor instanceof EditorImpl) {
      AnAction action = findImplementMethodsAction();
      if (action != null) {
        action.actionPerformed(AnActionEvent.createFromDataContext("unknown", null, ((EditorImpl)editor).getDataContext()));
      }
    }
  }

  @Override
  protected boolean checkFile(@NotNull PsiFile file) {
    // Returns true for every file, so the type spec check in isAvailable is the only filter.
    return true;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    return findTypeSpec(element) != null;
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  @Nullable
  @Override
  public ShortcutSet getShortcut() {
    AnAction action = findImplementMethodsAction();
    return action != null ? action.getShortcutSet() : null;
  }

  @Override
  public Icon getIcon(int flags) {
    return new SizedIcon(getIcon(), 16, 16);
  }

  @NotNull
  protected abstract Icon getIcon();
}
