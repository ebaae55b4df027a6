package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoStringLiteral;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * An interpreted string literal may only hold valid escape sequences ("\'" is not one of them);
 * raw strings take their text as it is.
 */
public class GoStringLiteralSpecChecker extends GoSpecChecker {
  public GoStringLiteralSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoStringLiteral o) {
    PsiElement token = o.getString();
    if (token == null) return;
    String text = token.getText();
    int start = token.getTextRange().getStartOffset();
    int end = text.length() > 1 && text.endsWith("\"") ? text.length() - 1 : text.length();
    int i = 1;
    while (i < end) {
      if (text.charAt(i) == '\\') {
        GoEscapes.Escape escape = GoEscapes.read(text.substring(0, end), i, '"');
        if (escape.errorKey != null) {
          error(GoEscapes.range(start, i, escape), escape.errorKey);
        }
        i += Math.max(1, escape.length);
      }
      else {
        i++;
      }
    }
  }
}
