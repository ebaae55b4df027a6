/*
 * Supplies the "if expr" entry of the Surround With list and leaves the whole edit to the
 * inherited helper.
 */
package com.selradex.editor.surround;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Surrounds a boolean expression with `if expr { }`, the caret in the block.
 */
public class GoWithIfExpressionSurrounder extends GoBoolExpressionSurrounderBase {
  @Override
  public String getTemplateDescription() {
    return "if expr";
  }

  @Nullable
  @Override
  public TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement[] elements) {
    // The helper's range is handed back to the platform, which places the caret or selection
    // there; null leaves the caret where it was.
    return surroundExpressionWithIfElse(editor, elements, false);
  }
}
