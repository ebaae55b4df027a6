// Stand-in for the host platform: the editor, file and offsets of an item being inserted.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class InsertionContext {
  @NotNull private final Editor myEditor;
  @NotNull private final PsiFile myFile;
  private final int myStartOffset;
  private int myTailOffset;

  public InsertionContext(@NotNull Editor editor, @NotNull PsiFile file, int startOffset, int tailOffset) {
    myEditor = editor;
    myFile = file;
    myStartOffset = startOffset;
    myTailOffset = tailOffset;
  }

  @NotNull
  public Editor getEditor() {
    return myEditor;
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }

  @NotNull
  public Project getProject() {
    return myFile.getProject();
  }

  @NotNull
  public Document getDocument() {
    return myEditor.getDocument();
  }

  /** Where the inserted lookup string starts. */
  public int getStartOffset() {
    return myStartOffset;
  }

  /** Where the inserted lookup string ends. */
  public int getTailOffset() {
    return Math.min(myTailOffset, getDocument().getTextLength());
  }

  public void setTailOffset(int offset) {
    myTailOffset = offset;
  }
}
