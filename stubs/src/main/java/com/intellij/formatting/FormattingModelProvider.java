// Stand-in for the host platform: creates the formatting model of a PSI file from its root block.
package com.intellij.formatting;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import org.jetbrains.annotations.NotNull;

public final class FormattingModelProvider {
  private FormattingModelProvider() {
  }

  @NotNull
  public static FormattingModel createFormattingModelForPsiFile(@NotNull PsiFile file, @NotNull Block rootBlock, @NotNull CodeStyleSettings settings) {
    return () -> rootBlock;
  }
}
