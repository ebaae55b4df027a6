// Stand-in for the host platform: a place in a file to open; navigating moves the caret of the file's open editors there.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OpenFileDescriptor implements Navigatable {
  @NotNull private final Project myProject;
  @NotNull private final VirtualFile myFile;
  private final int myOffset;

  public OpenFileDescriptor(@NotNull Project project, @NotNull VirtualFile file, int offset) {
    myProject = project;
    myFile = file;
    myOffset = offset;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  public int getOffset() {
    return myOffset;
  }

  @Override
  public boolean canNavigate() {
    return myFile.isValid();
  }

  @Override
  public boolean canNavigateToSource() {
    return canNavigate();
  }

  /** Moves the caret of every open editor of the file to the offset; a folder or a file with no editor is left alone. */
  @Override
  public void navigate(boolean requestFocus) {
    Document document = findDocument();
    if (document == null) return;
    int offset = Math.max(0, Math.min(myOffset, document.getTextLength()));
    for (Editor editor : EditorFactory.getInstance().getEditors(document)) {
      editor.getCaretModel().moveToOffset(offset);
    }
  }

  @Nullable
  private Document findDocument() {
    if (myFile.isDirectory()) return null;
    PsiFile psiFile = PsiManager.getInstance(myProject).findFile(myFile);
    return psiFile != null ? PsiDocumentManager.getInstance(myProject).getDocument(psiFile) : null;
  }
}
