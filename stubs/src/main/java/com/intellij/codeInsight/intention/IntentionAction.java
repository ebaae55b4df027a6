// Stand-in for the host platform: an action offered at the caret (an intention or a quick fix of a highlight).
package com.intellij.codeInsight.intention;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IntentionAction {
  IntentionAction[] EMPTY_ARRAY = new IntentionAction[0];

  @NotNull
  String getText();

  @NotNull
  String getFamilyName();

  boolean isAvailable(@NotNull Project project, @Nullable Editor editor, PsiFile file);

  void invoke(@NotNull Project project, @Nullable Editor editor, PsiFile file) throws IncorrectOperationException;

  boolean startInWriteAction();

  /**
   * The preview of the action, made by changing a copy of the file that the editor shows; by default no
   * preview is shown.
   */
  @NotNull
  default IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    return IntentionPreviewInfo.EMPTY;
  }
}
