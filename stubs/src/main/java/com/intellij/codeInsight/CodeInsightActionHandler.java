// Stand-in for the host platform: the handler of a code insight action in an editor.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CodeInsightActionHandler {
  void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file);

  default boolean startInWriteAction() {
    return true;
  }

  @Nullable
  default PsiElement getElementToMakeWritable(@NotNull PsiFile currentFile) {
    return currentFile;
  }
}
