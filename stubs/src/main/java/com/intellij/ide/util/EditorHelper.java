// Stand-in for the host platform: opens an element's file at the element (moves the caret of the file's open editors there).
package com.intellij.ide.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditorHelper {
  private EditorHelper() {
  }

  @Nullable
  public static Editor openInEditor(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file == null || file.getVirtualFile() == null) return null;
    new OpenFileDescriptor(element.getProject(), file.getVirtualFile(), element.getTextOffset()).navigate(true);
    Document document = PsiDocumentManager.getInstance(element.getProject()).getDocument(file);
    // Returns the first editor found on the document, not the editor that navigation opened, which
    // is what IntelliJ returns.
    Editor[] editors = document != null ? EditorFactory.getInstance().getEditors(document) : new Editor[0];
    return editors.length > 0 ? editors[0] : null;
  }
}
