/*
 * Creates a plain single-root view provider for Go files. For a file that the platform treats as
 * too large for code insight but that is no larger than GoConstants.GO_FILE_INTELLISENSE_LIMIT, it
 * first turns off the platform's size check, which raises the Go limit above the default one.
 */
package com.selradex.psi;

import com.selradex.GoConstants;
import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;

import org.jetbrains.annotations.NotNull;

public class GoFileViewProviderFactory implements FileViewProviderFactory {
  @NotNull
  @Override
  public FileViewProvider createFileViewProvider(@NotNull VirtualFile file, Language language, @NotNull PsiManager manager, boolean physical) {
    // Both conditions are needed: files under the platform limit need no change, and files over
    // the Go limit stay without code insight.
    if (SingleRootFileViewProvider.isTooLargeForIntelligence(file) &&
        !SingleRootFileViewProvider.fileSizeIsGreaterThan(file, GoConstants.GO_FILE_INTELLISENSE_LIMIT)) {
      SingleRootFileViewProvider.doNotCheckFileSizeLimit(file);
    }

    return new SingleRootFileViewProvider(manager, file, physical);
  }
}
