// Stand-in for the host platform: where a live-template variable is being computed.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExpressionContext {
  @NotNull
  Project getProject();

  @Nullable
  Editor getEditor();

  int getStartOffset();

  /** The leaf of the committed file at the start offset of the variable. */
  @Nullable
  default PsiElement getPsiElementAtStartOffset() {
    Editor editor = getEditor();
    if (editor == null) return null;
    PsiDocumentManager manager = PsiDocumentManager.getInstance(getProject());
    manager.commitDocument(editor.getDocument());
    PsiFile file = manager.getPsiFile(editor.getDocument());
    return file == null ? null : file.findElementAt(getStartOffset());
  }
}
