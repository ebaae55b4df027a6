/*
 * An editor fix that replaces its target element with a bare Go return statement, built by parsing
 * the text "return" into statements.
 */
package com.selradex.quickfix;

import com.selradex.psi.GoStatement;
import com.selradex.psi.impl.GoElementFactory;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Replaces a statement that is not allowed where it stands (a break or continue outside a loop) with
 * a plain "return".
 */
public class GoReplaceWithReturnStatementQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  public GoReplaceWithReturnStatementQuickFix(@NotNull PsiElement element) {
    super(element);
  }

  @NotNull
  @Override
  public String getText() {
    return "Replace with 'return'";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    // The family name equals the text, so these fixes all group under the same label.
    return getText();
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    List<GoStatement> statements = GoElementFactory.createStatements(project, "return");
    // Nothing changes if parsing "return" yields no statement.
    if (statements.isEmpty()) return;
    // Only the start element is replaced, with the first parsed statement.
    startElement.replace(statements.get(0));
  }
}
