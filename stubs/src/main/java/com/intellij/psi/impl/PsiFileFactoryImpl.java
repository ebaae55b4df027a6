// Stand-in for the host platform: creates PSI files over in-memory virtual files.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiFileFactoryImpl extends PsiFileFactory {
  private static final Key<PsiFileFactoryImpl> KEY = Key.create("PsiFileFactoryImpl");

  private final PsiManager myManager;

  public PsiFileFactoryImpl(@NotNull PsiManager manager) {
    myManager = manager;
  }

  @NotNull
  public static PsiFileFactoryImpl getInstanceImpl(@NotNull Project project) {
    PsiFileFactoryImpl factory = project.getUserData(KEY);
    if (factory == null) {
      synchronized (project) {
        factory = project.getUserData(KEY);
        if (factory == null) {
          factory = new PsiFileFactoryImpl(PsiManager.getInstance(project));
          project.putUserData(KEY, factory);
        }
      }
    }
    return factory;
  }

  @NotNull
  @Override
  public PsiFile createFileFromText(@NotNull String name, @NotNull FileType fileType, @NotNull CharSequence text) {
    // The stamp comes from the wall clock here, not from the host's counter that grows on each
    // call, so two files made within one millisecond can share a stamp.
    return createFileFromText(name, fileType, text, System.currentTimeMillis(), false, true);
  }

  /**
   * Every overload here ignores markAsCopy; the host uses it to mark the created tree as a
   * generated copy.
   */
  @NotNull
  @Override
  public PsiFile createFileFromText(@NotNull String name, @NotNull FileType fileType, @NotNull CharSequence text, long modificationStamp,
                                    boolean eventSystemEnabled, boolean markAsCopy) {
    LightVirtualFile file = new LightVirtualFile(name, fileType, text, modificationStamp);
    if (fileType instanceof LanguageFileType) file.setLanguage(((LanguageFileType)fileType).getLanguage());
    PsiFile psiFile = trySetupPsiForFile(file, eventSystemEnabled);
    if (psiFile == null) throw new IllegalStateException("No PSI for " + name + " of " + fileType);
    return psiFile;
  }

  @Nullable
  @Override
  public PsiFile createFileFromText(@NotNull String name, @NotNull Language language, @NotNull CharSequence text) {
    return createFileFromText(name, language, text, false, true);
  }

  @Nullable
  @Override
  public PsiFile createFileFromText(@NotNull String name, @NotNull Language language, @NotNull CharSequence text,
                                    boolean eventSystemEnabled, boolean markAsCopy) {
    return createFileFromText(name, language, text, eventSystemEnabled, markAsCopy, false);
  }

  @Nullable
  @Override
  public PsiFile createFileFromText(@NotNull String name, @NotNull Language language, @NotNull CharSequence text,
                                    boolean eventSystemEnabled, boolean markAsCopy, boolean noSizeLimit) {
    LightVirtualFile file = new LightVirtualFile(name, language, text);
    if (noSizeLimit) SingleRootFileViewProvider.doNotCheckFileSizeLimit(file);
    return trySetupPsiForFile(file, eventSystemEnabled);
  }

  @Nullable
  public PsiFile trySetupPsiForFile(@NotNull LightVirtualFile file, boolean physical) {
    FileViewProvider provider = ((PsiManagerImpl)myManager).createViewProvider(file, physical);
    file.putUserData(PsiManagerImpl.LIGHT_VIEW_PROVIDER, provider);
    return provider.getPsi(provider.getBaseLanguage());
  }
}
