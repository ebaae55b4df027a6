// Stand-in for the host platform: gives the PSI files of one virtual file.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

public abstract class FileViewProvider extends UserDataHolderBase {
  @NotNull
  public abstract PsiManager getManager();

  @Nullable
  public Document getDocument() {
    PsiFile file = getPsi(getBaseLanguage());
    return file == null ? null : PsiDocumentManager.getInstance(getManager().getProject()).getDocument(file);
  }

  @NotNull
  public abstract CharSequence getContents();

  @NotNull
  public abstract VirtualFile getVirtualFile();

  @NotNull
  public abstract Language getBaseLanguage();

  @NotNull
  public abstract Set<Language> getLanguages();

  @Nullable
  public abstract PsiFile getPsi(@NotNull Language target);

  public abstract boolean isPhysical();

  public abstract long getModificationStamp();

  @Nullable
  public abstract PsiElement findElementAt(int offset);

  @Nullable
  public PsiElement findElementAt(int offset, @NotNull Language language) {
    PsiFile file = getPsi(language);
    return file == null ? null : file.findElementAt(offset);
  }

  @Nullable
  public PsiReference findReferenceAt(int offset) {
    PsiFile file = getPsi(getBaseLanguage());
    return file == null ? null : file.findReferenceAt(offset);
  }

  @NotNull
  public FileType getFileType() {
    return getVirtualFile().getFileType();
  }
}
