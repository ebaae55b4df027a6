// Stand-in for the host platform: where completion runs. The position is in a copy of the file
// with a dummy identifier inserted at the caret; the original file is the one in the editor.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class CompletionParameters {
  @NotNull private final PsiElement myPosition;
  @NotNull private final PsiFile myOriginalFile;
  @NotNull private final CompletionType myType;
  private final int myOffset;
  @NotNull private final Editor myEditor;

  public CompletionParameters(@NotNull PsiElement position, @NotNull PsiFile originalFile, @NotNull CompletionType type,
                              int offset, int invocationCount, @NotNull Editor editor) {
    myPosition = position;
    myOriginalFile = originalFile;
    myType = type;
    myOffset = offset;
    myEditor = editor;
  }

  /** The leaf at the caret in the file copy. */
  @NotNull
  public PsiElement getPosition() {
    return myPosition;
  }

  @NotNull
  public PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  @NotNull
  public CompletionType getCompletionType() {
    return myType;
  }

  /** The caret offset in the original file. */
  public int getOffset() {
    return myOffset;
  }

  @NotNull
  public Editor getEditor() {
    return myEditor;
  }
}
