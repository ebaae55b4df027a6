/*
 * Checks integer literal tokens for misplaced "_" and for digits outside the base of binary, "0o"
 * octal and leading-zero octal literals. run takes the first non-null token of the literal. If
 * checkUnderscores reports anything, run stops there; otherwise it picks the base from the prefix.
 * Hex literals, and anything that turns out decimal, leave kind null and get no digit check. Each
 * error covers one character, at the token's start offset plus the index in its text.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoLiteral;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Integer literals: the digits must fit the base (no 8 or 9 in an octal literal, only 0 and 1 in
 * a binary one), and "_" may only stand between digits or after the base prefix.
 */
public class GoNumericLiteralSpecChecker extends GoSpecChecker {
  public GoNumericLiteralSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoLiteral o) {
    PsiElement token = first(o.getInt(), o.getOct(), o.getHex(), o.getFloat(), o.getFloati(), o.getDecimali());
    if (token == null) return;
    String text = token.getText();
    int start = token.getTextRange().getStartOffset();
    if (checkUnderscores(text, start)) return;
    String lower = text.toLowerCase();
    int radix = 10;
    String kind = null;
    int digitsStart = 0;
    if (lower.startsWith("0b")) {
      radix = 2;
      kind = "binary";
      digitsStart = 2;
    }
    else if (lower.startsWith("0o")) {
      radix = 8;
      kind = "octal";
      digitsStart = 2;
    }
    else if (lower.startsWith("0x")) {
      return;
    }
    else if (token == o.getOct() || token == o.getInt() && text.length() > 1 && text.charAt(0) == '0' && isAllDigits(text)) {
      radix = 8;
      kind = "octal";
      digitsStart = 1;
    }
    if (kind == null) return;
    int end = text.length();
    // The imaginary suffix is left out of the scan, so "0o17i" checks only "17".
    if (lower.endsWith("i")) end--;
    for (int i = digitsStart; i < end; i++) {
      char c = text.charAt(i);
      if (c == '_') continue;
      // Character.digit gives -1 for a character not valid in the radix, and only the first such
      // digit is reported.
      if (Character.digit(c, radix) < 0) {
        error(TextRange.from(start + i, 1), "go.error.annotator.invalid.digit.in.literal", String.valueOf(c), kind);
        return;
      }
    }
  }

  /** Reports a "_" that does not separate two digits (or the base prefix and a digit); true if reported. */
  private boolean checkUnderscores(@NotNull String text, int start) {
    if (text.indexOf('_') < 0) return false;
    String lower = text.toLowerCase();
    boolean prefixed = lower.startsWith("0x") || lower.startsWith("0b") || lower.startsWith("0o");
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) != '_') continue;
      boolean afterPrefix = prefixed && i == 2;
      boolean before = i > 0 && isDigitLike(text.charAt(i - 1), prefixed);
      boolean after = i + 1 < text.length() && isDigitLike(text.charAt(i + 1), prefixed);
      // A "_" needs a digit-like character after it, and before it either a digit-like character
      // or the end of a base prefix. "0x_1F" passes at index 2, while in "1__2" the first "_" has
      // no digit after it and is reported.
      if (!(before || afterPrefix) || !after) {
        error(TextRange.from(start + i, 1), "go.error.annotator.underscore.must.separate.successive.digits");
        return true;
      }
    }
    return false;
  }

  private static boolean isDigitLike(char c, boolean hex) {
    return Character.isDigit(c) || hex && Character.digit(c, 16) >= 0;
  }

  private static boolean isAllDigits(@NotNull String text) {
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (!Character.isDigit(c) && c != '_') return false;
    }
    return true;
  }

  @Nullable
  private static PsiElement first(PsiElement @NotNull ... elements) {
    for (PsiElement element : elements) {
      if (element != null) return element;
    }
    return null;
  }
}
