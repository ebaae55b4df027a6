/*
 * Root PSI file for the template language, built from the view provider it is given.
 */
package com.selradex.template.psi;

import com.selradex.template.GoTemplateLanguage;
import com.selradex.template.file.GoTemplateFileType;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class GoTemplateFile extends PsiFileBase {
  public GoTemplateFile(@NotNull FileViewProvider viewProvider) {
    // Passing GoTemplateLanguage.INSTANCE to the base class ties every file created here to the
    // template language.
    super(viewProvider, GoTemplateLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public FileType getFileType() {
    // Always returns the shared file type singleton, whatever the view provider holds.
    return GoTemplateFileType.INSTANCE;
  }
}
