// Stand-in for the host platform: the view provider of a file with one PSI file per language (template and data language).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MultiplePsiFilesPerDocumentFileViewProvider extends AbstractFileViewProvider {
  private final Map<Language, PsiFile> myRoots = new ConcurrentHashMap<>();

  public MultiplePsiFilesPerDocumentFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile virtualFile, boolean eventSystemEnabled) {
    super(manager, virtualFile, eventSystemEnabled);
  }

  /** The PSI file of one of the provider's languages, made on first use. */
  @Nullable
  protected abstract PsiFile createFile(@NotNull Language lang);

  @Nullable
  @Override
  public PsiFile getPsi(@NotNull Language target) {
    if (!getLanguages().contains(target)) return null;
    PsiFile file = myRoots.get(target);
    if (file == null) {
      synchronized (this) {
        file = myRoots.get(target);
        if (file == null) {
          file = createFile(target);
          if (file != null) myRoots.put(target, file);
        }
      }
    }
    return file;
  }

  @Nullable
  @Override
  public PsiElement findElementAt(int offset) {
    return findElementAt(offset, getBaseLanguage());
  }
}
