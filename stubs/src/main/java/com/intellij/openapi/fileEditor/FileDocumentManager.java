// Stand-in for the host platform: the documents of virtual files.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiDocumentManagerImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();

  @NotNull
  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  /** The file of the document, or null for a document of no file. */
  @Nullable
  public VirtualFile getFile(@NotNull Document document) {
    return PsiDocumentManagerImpl.getVirtualFile(document);
  }

  /** Writes the document's text to its file. */
  public void saveDocument(@NotNull Document document) {
    VirtualFile file = getFile(document);
    if (file == null || !file.isValid() || file.isDirectory()) return;
    try {
      if (!VfsUtilCore.loadText(file).toString().contentEquals(document.getCharsSequence())) {
        com.intellij.openapi.vfs.VfsUtil.saveText(file, document.getText());
      }
    }
    catch (IOException e) {
      System.err.println("cannot save " + file.getPath() + ": " + e);
    }
  }

  /** Writes every document that is open (made) for a file of the open projects. */
  public void saveAllDocuments() {
    for (Document document : PsiDocumentManagerImpl.getAllCachedDocuments()) saveDocument(document);
  }

  /** The document of the file, made from its text on first use; null for a directory or an unreadable file. */
  @Nullable
  public Document getDocument(@NotNull VirtualFile file) {
    Document document = PsiDocumentManagerImpl.getCachedDocument(file);
    if (document != null) return document;
    if (file.isDirectory()) return null;
    try {
      return PsiDocumentManagerImpl.getOrCreateDocument(file, VfsUtilCore.loadText(file));
    }
    catch (IOException e) {
      return null;
    }
  }
}
