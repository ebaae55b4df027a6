// Stand-in for the host platform: block comment helpers for self-managing commenters.
package com.intellij.codeInsight.generation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelfManagingCommenterUtil {
  private SelfManagingCommenterUtil() {
  }

  /**
   * The range of a block comment that the selection (without surrounding whitespace) is, or null
   * when the selection does not start with prefix and end with suffix.
   */
  @Nullable
  public static TextRange getBlockCommentRange(int selectionStart, int selectionEnd, @NotNull Document document,
                                               @NotNull String prefix, @NotNull String suffix) {
    CharSequence text = document.getCharsSequence();
    int start = selectionStart;
    while (start < selectionEnd && isWhitespace(text.charAt(start))) start++;
    int end = selectionEnd;
    while (end > start && isWhitespace(text.charAt(end - 1))) end--;
    if (end - start < prefix.length() + suffix.length()) return null;
    if (!regionMatches(text, start, prefix) || !regionMatches(text, end - suffix.length(), suffix)) return null;
    return new TextRange(start, end);
  }

  /**
   * Removes the prefix at startOffset and the suffix that ends at endOffset, if they are there.
   */
  public static void uncommentBlockComment(int startOffset, int endOffset, @NotNull Document document,
                                           @NotNull String prefix, @NotNull String suffix) {
    CharSequence text = document.getCharsSequence();
    boolean hasSuffix = endOffset - suffix.length() >= startOffset + prefix.length() &&
                        regionMatches(text, endOffset - suffix.length(), suffix);
    boolean hasPrefix = regionMatches(text, startOffset, prefix);
    // The suffix goes first, so the start offset stays valid.
    if (hasSuffix) document.deleteString(endOffset - suffix.length(), endOffset);
    if (hasPrefix) document.deleteString(startOffset, startOffset + prefix.length());
  }

  /**
   * Wraps the range in prefix and suffix; returns the range of the whole new comment.
   */
  @NotNull
  public static TextRange insertBlockComment(int startOffset, int endOffset, @NotNull Document document,
                                             @NotNull String prefix, @NotNull String suffix) {
    document.insertString(endOffset, suffix);
    document.insertString(startOffset, prefix);
    return new TextRange(startOffset, endOffset + prefix.length() + suffix.length());
  }

  private static boolean isWhitespace(char c) {
    return c == ' ' || c == '\t' || c == '\n' || c == '\r';
  }

  private static boolean regionMatches(@NotNull CharSequence text, int offset, @NotNull String s) {
    if (offset < 0 || offset + s.length() > text.length()) return false;
    for (int i = 0; i < s.length(); i++) {
      if (text.charAt(offset + i) != s.charAt(i)) return false;
    }
    return true;
  }
}
