package com.selradex.highlighting.errors;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Escape sequences of rune and interpreted string literals (the specification's "Rune literals").
 */
final class GoEscapes {
  private GoEscapes() {
  }

  /** The result of reading one escape: its length, and the error key when it is not valid. */
  static final class Escape {
    final int length;
    @Nullable final String errorKey;

    Escape(int length, @Nullable String errorKey) {
      this.length = length;
      this.errorKey = errorKey;
    }
  }

  /**
   * Reads the escape that starts with the backslash at {@code index}; {@code quote} is the quote
   * that may be escaped in this kind of literal.
   */
  @NotNull
  static Escape read(@NotNull String text, int index, char quote) {
    if (index + 1 >= text.length()) return new Escape(1, "go.error.annotator.unknown.escape.sequence");
    char c = text.charAt(index + 1);
    switch (c) {
      case 'a': case 'b': case 'f': case 'n': case 'r': case 't': case 'v': case '\\':
        return new Escape(2, null);
      case 'x':
        return hex(text, index, 2, false);
      case 'u':
        return hex(text, index, 4, true);
      case 'U':
        return hex(text, index, 8, true);
      default:
        if (c == quote) return new Escape(2, null);
        if (c >= '0' && c <= '7') {
          int end = index + 1;
          while (end < text.length() && end < index + 4 && text.charAt(end) >= '0' && text.charAt(end) <= '7') end++;
          if (end - index - 1 != 3) return new Escape(end - index, "go.error.annotator.unknown.escape.sequence");
          int value = Integer.parseInt(text.substring(index + 1, end), 8);
          return new Escape(4, value > 255 ? "go.error.annotator.unknown.escape.sequence" : null);
        }
        return new Escape(2, "go.error.annotator.unknown.escape.sequence");
    }
  }

  @NotNull
  private static Escape hex(@NotNull String text, int index, int digits, boolean codePoint) {
    int end = index + 2;
    while (end < text.length() && end < index + 2 + digits && Character.digit(text.charAt(end), 16) >= 0) end++;
    if (end - index - 2 != digits) return new Escape(end - index, "go.error.annotator.unknown.escape.sequence");
    if (codePoint) {
      long value = Long.parseLong(text.substring(index + 2, end), 16);
      if (value > 0x10FFFF || value >= 0xD800 && value < 0xE000) {
        return new Escape(end - index, "go.error.annotator.escape.sequence.is.invalid.unicode.code.point");
      }
    }
    return new Escape(end - index, null);
  }

  @NotNull
  static TextRange range(int literalStart, int index, @NotNull Escape escape) {
    return TextRange.from(literalStart + index, Math.max(1, escape.length));
  }
}
