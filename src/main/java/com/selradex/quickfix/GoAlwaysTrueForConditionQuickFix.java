package com.selradex.quickfix;

import com.selradex.i18n.GoBundle;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Removes the always true condition of a for statement: {@code for true {} } becomes {@code for {} }.
 */
public class GoAlwaysTrueForConditionQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  public GoAlwaysTrueForConditionQuickFix(@NotNull PsiElement condition) {
    super(condition);
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @Nullable Editor editor,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    if (!startElement.isValid()) return;
    // The whitespace between `for` and the condition goes too, so one space remains before the block.
    PsiElement prev = startElement.getPrevSibling();
    if (prev instanceof PsiWhiteSpace) prev.delete();
    startElement.delete();
  }

  @NotNull
  @Override
  public String getText() {
    return getFamilyName();
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return GoBundle.message("go.fix.always.true.for.name");
  }
}
