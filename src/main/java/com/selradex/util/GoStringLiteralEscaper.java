/*
 * Converts the text of a Go string literal into its value and maps decoded positions back to host
 * offsets. getContentRange finds the text between the quotes. decode turns that range into
 * characters and records in outSourceOffsets, for each decoded character, the host offset where
 * its source begins. getOffsetInHost reads that table, so it answers -1 until decode has run and
 * reflects only the latest decode. Raw literals are copied without carriage returns, interpreted
 * ones have their backslash escapes replaced, and decoding stops at the first escape it cannot
 * read.
 */
package com.selradex.util;

import com.selradex.psi.GoStringLiteral;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;

import org.jetbrains.annotations.NotNull;

/**
 * Maps between the text of a Go string literal and its value. Interpreted literals ("...") decode
 * the escapes of the Go spec (simple escapes such as backslash-n, octal, hex and unicode forms); raw
 * literals (`...`) drop carriage returns.
 */
public class GoStringLiteralEscaper extends LiteralTextEscaper<GoStringLiteral> {
  /**
   * Maps a decoded index to a host offset; the entry just past the last decoded character holds
   * the host offset where decoding stopped, so an end offset maps too.
   */
  private int[] outSourceOffsets;

  public GoStringLiteralEscaper(@NotNull GoStringLiteral host) {
    super(host);
  }

  /**
   * The text between the quotes; an unterminated literal runs to its end.
   */
  @NotNull
  public static TextRange getContentRange(@NotNull GoStringLiteral literal) {
    String text = literal.getText();
    int length = text.length();
    if (length == 0) return TextRange.EMPTY_RANGE;
    char quote = text.charAt(0);
    // A backtick literal closes on any final backtick, while a final double quote closes only when
    // it is not escaped.
    boolean closed = length > 1 && text.charAt(length - 1) == quote && (quote == '`' || !isEscaped(text, length - 1));
    return new TextRange(1, closed ? length - 1 : length);
  }

  /**
   * Counts the backslashes right before index, stopping above position 0 so the opening quote is
   * never counted; an odd count means escaped, e.g. in "a\" the last quote follows one backslash
   * and the literal stays open, while in "a\\" it follows two and closes it.
   */
  private static boolean isEscaped(@NotNull String text, int index) {
    int backslashes = 0;
    for (int i = index - 1; i > 0 && text.charAt(i) == '\\'; i--) backslashes++;
    return backslashes % 2 == 1;
  }

  @Override
  public boolean decode(@NotNull TextRange rangeInsideHost, @NotNull StringBuilder outChars) {
    String text = rangeInsideHost.substring(myHost.getText());
    int start = rangeInsideHost.getStartOffset();
    boolean raw = myHost.getRawString() != null;
    outSourceOffsets = new int[text.length() + 1];
    int outStart = outChars.length();
    boolean ok = true;
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (raw || c != '\\') {
        // A carriage return in a raw literal yields nothing and gets no table entry.
        if (!(raw && c == '\r')) {
          map(outChars, outStart, start + i);
          outChars.append(c);
        }
        i++;
        continue;
      }
      // A lone backslash at the end of the range cannot start an escape.
      if (i + 1 >= text.length()) {
        ok = false;
        break;
      }
      char e = text.charAt(i + 1);
      int consumed = 2;
      int code;
      switch (e) {
        case 'a': code = 7; break;
        case 'b': code = '\b'; break;
        case 'f': code = '\f'; break;
        case 'n': code = '\n'; break;
        case 'r': code = '\r'; break;
        case 't': code = '\t'; break;
        case 'v': code = 11; break;
        case '\\': code = '\\'; break;
        case '\'': code = '\''; break;
        case '"': code = '"'; break;
        case 'x': code = parse(text, i + 2, 2, 16); consumed = 4; break;
        case 'u': code = parse(text, i + 2, 4, 16); consumed = 6; break;
        case 'U': code = parse(text, i + 2, 8, 16); consumed = 10; break;
        default:
          if (e >= '0' && e <= '7') {
            // Octal escapes read exactly three digits starting at e itself, so \101 is 101 in base
            // 8, which is 65 ('A'), and four characters are consumed.
            code = parse(text, i + 1, 3, 8);
            consumed = 4;
          }
          else {
            code = -1;
          }
      }
      // Unknown escape letters, too few or non-digit characters (parse gives -1) and values beyond
      // the Unicode range stop decoding with false.
      if (code < 0 || !Character.isValidCodePoint(code)) {
        ok = false;
        break;
      }
      // A code point above U+FFFF becomes a surrogate pair, and both halves map to the offset of
      // its backslash.
      for (char decoded : Character.toChars(code)) {
        map(outChars, outStart, start + i);
        outChars.append(decoded);
      }
      i += consumed;
    }
    ensureCapacity(outChars.length() - outStart + 1);
    // After a failure i still points at the bad backslash, so the end entry marks where decoding
    // stopped.
    outSourceOffsets[outChars.length() - outStart] = start + i;
    return ok;
  }

  private static int parse(@NotNull String text, int from, int digits, int radix) {
    if (from + digits > text.length()) return -1;
    try {
      return Integer.parseInt(text.substring(from, from + digits), radix);
    }
    catch (NumberFormatException e) {
      return -1;
    }
  }

  private void map(@NotNull StringBuilder outChars, int outStart, int sourceOffset) {
    int index = outChars.length() - outStart;
    ensureCapacity(index + 1);
    outSourceOffsets[index] = sourceOffset;
  }

  private void ensureCapacity(int size) {
    if (outSourceOffsets.length < size) {
      // Grows to at least double the old length so repeated appends copy rarely.
      int[] bigger = new int[Math.max(size, outSourceOffsets.length * 2)];
      System.arraycopy(outSourceOffsets, 0, bigger, 0, outSourceOffsets.length);
      outSourceOffsets = bigger;
    }
  }

  @Override
  public int getOffsetInHost(int offsetInDecoded, @NotNull TextRange rangeInsideHost) {
    if (outSourceOffsets == null || offsetInDecoded < 0 || offsetInDecoded >= outSourceOffsets.length) return -1;
    int result = outSourceOffsets[offsetInDecoded];
    // Clamps the stored offset into rangeInsideHost.
    return Math.min(Math.max(result, rangeInsideHost.getStartOffset()), rangeInsideHost.getEndOffset());
  }
}
