// Stand-in for the host platform: helpers of the inlay hints framework.
package com.intellij.codeInsight.hints;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public final class InlayHintsUtils {
  private InlayHintsUtils() {
  }

  /** Whether only whitespace stands between the start of the element's line and the element. */
  public static boolean isFirstInLine(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file == null) return true;
    String text = file.getText();
    int offset = element.getTextRange().getStartOffset() - 1;
    while (offset >= 0) {
      char c = text.charAt(offset);
      if (c == '\n') return true;
      if (!Character.isWhitespace(c)) return false;
      offset--;
    }
    return true;
  }
}
