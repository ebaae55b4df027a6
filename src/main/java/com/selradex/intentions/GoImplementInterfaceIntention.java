/*
 * Offers an "Implement interface..." intention on Go type specs without editing any code itself.
 * It looks up the platform's "ImplementMethods" action and fires it with the editor's data
 * context. The same lookup also supplies the keyboard shortcut shown for the intention. Both
 * availability and invocation require an EditorImpl, because only that editor type provides the
 * data context used to build the action event.
 */
package com.selradex.intentions;

import com.selradex.GoIcons;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.refactor.GoImplementMethodsHandler;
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

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoImplementInterfaceIntention extends GoBaseIntentionAction implements HighPriorityAction, ShortcutProvider, Iconable {
  static final String INTENTION_TEXT = "Implement interface...";

  @Nls
  @NotNull
  @Override
  public String getText() {
    return INTENTION_TEXT;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return "Implement interface";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // Both conditions must hold: the editor must be able to supply a data context, and the
    // element's parent must be a type spec that the implement-methods handler accepts.
    return editor instanceof EditorImpl && findTypeSpec(element) != null;
  }

  @Override
  protected boolean checkFile(@NotNull PsiFile file) {
    // Every file is accepted here, so whether the intention appears is decided only by
    // isAvailable.
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // This check is repeated because the cast below needs an EditorImpl even if invoke is reached
    // without isAvailable.
    if (!(editor instanceof EditorImpl)) return;

    AnAction action = findImplementMethodsAction();
    // If no action is registered under that id, the intention silently does nothing.
    if (action != null) {
      // The event has the place "unknown" and no presentation. Only the editor's data context is
      // passed, and the delegated action reads its input from it.
      AnActionEvent event = AnActionEvent.createFromDataContext("unknown", null, ((EditorImpl)editor).getDataContext());
      action.actionPerformed(event);
    }
  }

  @Nullable
  private static GoSpecType findTypeSpec(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    // The type spec is obtained through getTypeSpecSafe and validated by isValidTypeSpec. Any
    // element whose parent is not a GoSpecType yields null.
    return parent instanceof GoSpecType && GoImplementMethodsHandler.isValidTypeSpec(GoPsiImplUtil.getTypeSpecSafe((GoSpecType)parent))
           ? ((GoSpecType)parent)
           : null;
  }

  @Override
  public boolean startInWriteAction() {
    // Returning false keeps invoke outside a write action, leaving any document changes to the
    // delegated action.
    return false;
  }

  @Nullable
  @Override
  public ShortcutSet getShortcut() {
    AnAction action = findImplementMethodsAction();
    // Returns null when the action is missing, so no shortcut is shown.
    return action != null ? action.getShortcutSet() : null;
  }

  @Override
  public Icon getIcon(int flags) {
    return GoIcons.INTERFACE;
  }

  @Nullable
  private static AnAction findImplementMethodsAction() {
    return ActionManager.getInstance().getAction("ImplementMethods");
  }
}
