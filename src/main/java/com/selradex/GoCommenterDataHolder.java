package com.selradex;

import com.intellij.codeInsight.generation.CommenterDataHolder;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * State of one comment action of {@link GoCommenter}: the file, whose code style decides the line
 * comment prefix.
 */
public class GoCommenterDataHolder extends CommenterDataHolder {
  @NotNull private final PsiFile myFile;

  public GoCommenterDataHolder(@NotNull PsiFile file) {
    myFile = file;
  }

  @NotNull
  public PsiFile getPsiFile() {
    return myFile;
  }
}
