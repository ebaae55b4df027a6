// Stand-in for the host platform: an intention offered as a local quick fix.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.project.Project;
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
    if (descriptor.getPsiElement() == null) return;
    PsiFile file = descriptor.getPsiElement().getContainingFile();
    if (file != null && myAction.isAvailable(project, null, file)) {
      myAction.invoke(project, null, file);
    }
  }
}
