/*
 * Gives the platform a GoTemplateFileViewProvider for every file this factory is asked about. The
 * language argument is ignored, and the manager, file and event flag are passed through unchanged.
 */
package com.selradex.template.file;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public class GoTemplateFileViewProviderFactory implements FileViewProviderFactory {
  @NotNull
  @Override
  public FileViewProvider createFileViewProvider(@NotNull VirtualFile file,
                                                 Language language,
                                                 @NotNull PsiManager manager,
                                                 boolean eventSystemEnabled) {
    // The constructor takes the manager first and then the file, which is the reverse of this
    // method's parameter order.
    return new GoTemplateFileViewProvider(manager, file, eventSystemEnabled);
  }
}
