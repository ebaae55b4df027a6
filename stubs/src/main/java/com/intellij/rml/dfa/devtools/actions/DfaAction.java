// Stand-in for the host's DFA engine: a debug tooling action offered at the caret as an intention.
package com.intellij.rml.dfa.devtools.actions;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public abstract class DfaAction implements IntentionAction {
  @NotNull
  @Override
  public String getFamilyName() {
    return "DFA";
  }

  @Override
  public abstract boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file);

  @Override
  public abstract void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file);

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
