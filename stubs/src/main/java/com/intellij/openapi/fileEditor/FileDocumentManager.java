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

  /** The stand-in's commands write their edits through to disk, so no document is left unsaved. */
  public void saveAllDocuments() {
  }
}
