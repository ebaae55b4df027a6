// Stand-in for the host platform: keeps one document per file; PSI edits are written to the document at once, document edits reach the PSI on commit.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PsiDocumentManagerImpl extends PsiDocumentManager {
  /** The document of a virtual file (kept on the file). */
  private static final Key<Document> DOCUMENT_KEY = Key.create("stand-in.document");
  /** The PSI file a document belongs to (kept on the document). */
  private static final Key<PsiFile> FILE_KEY = Key.create("stand-in.psi.file");
  private static final Key<VirtualFile> VIRTUAL_FILE_KEY = Key.create("stand-in.virtual.file");

  private static final java.util.Map<Document, Boolean> ourAllDocuments = new java.util.WeakHashMap<>();

  private final Project myProject;
  private final List<Document> myDocuments = new ArrayList<>();

  public PsiDocumentManagerImpl(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static PsiDocumentManagerImpl getInstanceImpl(@NotNull Project project) {
    return project.getService(PsiDocumentManagerImpl.class);
  }

  /** The document made for this file, if any. */
  @Nullable
  public static Document getCachedDocument(@NotNull VirtualFile file) {
    return file.getUserData(DOCUMENT_KEY);
  }

  /** The document of a file, created from the file's text on first use. */
  @NotNull
  public static Document getOrCreateDocument(@NotNull VirtualFile file, @NotNull CharSequence text) {
    synchronized (DOCUMENT_KEY) {
      Document document = file.getUserData(DOCUMENT_KEY);
      if (document == null) {
        document = new DocumentImpl(text);
        ourAllDocuments.put(document, Boolean.TRUE);
        document.putUserData(VIRTUAL_FILE_KEY, file);
        file.putUserData(DOCUMENT_KEY, document);
      }
      return document;
    }
  }

  /** Every document made for a file so far (and not yet collected). */
  @NotNull
  public static List<Document> getAllCachedDocuments() {
    synchronized (DOCUMENT_KEY) {
      return new ArrayList<>(ourAllDocuments.keySet());
    }
  }

  @Nullable
  public static VirtualFile getVirtualFile(@NotNull Document document) {
    return document.getUserData(VIRTUAL_FILE_KEY);
  }

  /** Writes the new text of a changed PSI file into its document. */
  public static void psiChanged(@NotNull PsiFile file) {
    VirtualFile vFile = file.getViewProvider().getVirtualFile();
    Document document = vFile.getUserData(DOCUMENT_KEY);
    if (document == null) return;
    String text = file.getText();
    if (!document.getText().equals(text)) document.setText(text);
  }

  @Nullable
  @Override
  public PsiFile getPsiFile(@NotNull Document document) {
    PsiFile file = document.getUserData(FILE_KEY);
    if (file != null && file.isValid()) return file;
    VirtualFile vFile = getVirtualFile(document);
    if (vFile == null || !vFile.isValid()) return null;
    file = PsiManager.getInstance(myProject).findFile(vFile);
    if (file != null) document.putUserData(FILE_KEY, file);
    return file;
  }

  @Nullable
  @Override
  public Document getDocument(@NotNull PsiFile file) {
    VirtualFile vFile = file.getViewProvider().getVirtualFile();
    Document document = vFile.getUserData(DOCUMENT_KEY);
    if (document == null) {
      document = getOrCreateDocument(vFile, file.getText());
      synchronized (myDocuments) {
        myDocuments.add(document);
      }
    }
    document.putUserData(FILE_KEY, file);
    return document;
  }

  @Nullable
  @Override
  public Document getCachedDocument(@NotNull PsiFile file) {
    return file.getViewProvider().getVirtualFile().getUserData(DOCUMENT_KEY);
  }

  @Override
  public void commitAllDocuments() {
    List<Document> documents;
    synchronized (myDocuments) {
      documents = new ArrayList<>(myDocuments);
    }
    for (Document document : documents) commitDocument(document);
  }

  /** Reparses the file when the document's text differs from the PSI's text. */
  @Override
  public void commitDocument(@NotNull Document document) {
    PsiFile file = getPsiFile(document);
    if (file == null) return;
    String text = document.getText();
    if (!file.getText().equals(text) && file instanceof PsiFileImpl) {
      ((PsiFileImpl)file).reparse(text);
    }
  }

  /** As the host's postponed formatting: the nodes marked to be reformatted (what the PSI edits inserted) are laid out. */
  @Override
  public void doPostponedOperationsAndUnblockDocument(@NotNull Document document) {
    // document edits made since the last commit are kept
    commitDocument(document);
    PsiFile file = getPsiFile(document);
    if (file == null) return;
    for (PsiElement marked : SyntaxTraverser.psiTraverser(file).filter(e -> e.getNode() != null && CodeEditUtil.isMarkedToReformat(e.getNode())).toList()) {
      CodeEditUtil.markToReformat(marked.getNode(), false);
      if (marked.isValid()) CodeStyleManager.getInstance(myProject).reformatText(file, marked.getTextRange().getStartOffset(), marked.getTextRange().getEndOffset());
    }
    psiChanged(file);
  }

  @Override
  public void reparseFiles(@NotNull Collection<? extends VirtualFile> files, boolean includeOpenFiles) {
    PsiManager manager = PsiManager.getInstance(myProject);
    for (VirtualFile file : files) {
      PsiFile psiFile = manager.findFile(file);
      if (psiFile != null) manager.reloadFromDisk(psiFile);
    }
  }
}
