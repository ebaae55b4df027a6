// Stand-in for the host platform: an intention offered as a local quick fix.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class IntentionWrapper implements LocalQuickFix {
  private final IntentionAction myAction;

  public IntentionWrapper(@NotNull IntentionAction action) {
    myAction = action;
  }

  public IntentionWrapper(@NotNull IntentionAction action, @NotNull PsiFile file) {
    this(action);
  }

  @NotNull
  public IntentionAction getAction() {
    return myAction;
  }

  @NotNull
  @Override
  public String getName() {
    return myAction.getText();
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return myAction.getFamilyName();
  }

  @Override
  public boolean startInWriteAction() {
    return myAction.startInWriteAction();
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    PsiFile file = element != null ? element.getContainingFile() : null;
    if (file == null) return;
    // the editor the file is open in, as the host takes the selected one
    Document document = PsiDocumentManager.getInstance(project).getDocument(file);
    Editor[] editors = document != null ? EditorFactory.getInstance().getEditors(document) : new Editor[0];
    Editor editor = editors.length > 0 ? editors[0] : null;
    if (myAction.isAvailable(project, editor, file)) {
      myAction.invoke(project, editor, file);
    }
  }

  /** The action as a quick fix (an action that already is one is returned as it is). */
  @NotNull
  public static LocalQuickFix wrapToQuickFix(@NotNull IntentionAction action, @NotNull PsiFile file) {
    if (action instanceof LocalQuickFix) return (LocalQuickFix)action;
    return new IntentionWrapper(action, file);
  }
}
