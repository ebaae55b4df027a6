/*
 * Root PSI element of a parsed go.mod or go.work file: it binds the view provider to VgoLanguage
 * and reports VgoFileType as its file type.
 */
package com.selradex.vgo.mod.psi;

import com.selradex.vgo.mod.VgoFileType;
import com.selradex.vgo.mod.VgoLanguage;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

/**
 * PSI root of a go.mod or go.work file.
 */
public class VgoFile extends PsiFileBase {
  public VgoFile(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, VgoLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return VgoFileType.INSTANCE;
  }
}
