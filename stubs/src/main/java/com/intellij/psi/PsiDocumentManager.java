// Stand-in for the host platform: links PSI files and their documents.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiDocumentManagerImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

public abstract class PsiDocumentManager {
  @NotNull
  public static PsiDocumentManager getInstance(@NotNull Project project) {
    return PsiDocumentManagerImpl.getInstanceImpl(project);
  }

  @Nullable
  public abstract PsiFile getPsiFile(@NotNull Document document);

  @Nullable
  public abstract Document getDocument(@NotNull PsiFile file);

  @Nullable
  public abstract Document getCachedDocument(@NotNull PsiFile file);

  public abstract void commitAllDocuments();

  public abstract void commitDocument(@NotNull Document document);

  public abstract void doPostponedOperationsAndUnblockDocument(@NotNull Document document);

  public abstract void reparseFiles(@NotNull Collection<? extends VirtualFile> files, boolean includeOpenFiles);
}
