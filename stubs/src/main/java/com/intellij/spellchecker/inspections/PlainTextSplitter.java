// Stand-in for the host's spellchecker plug-in: splits prose into words, skipping links, e-mail addresses, paths and code-like tokens.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlainTextSplitter implements Splitter {
  private static final PlainTextSplitter INSTANCE = new PlainTextSplitter();

  @NotNull
  public static PlainTextSplitter getInstance() {
    return INSTANCE;
  }

  /**
   * Whitespace-separated chunks that hold "://" or "@", or are paths, are skipped whole. In the other
   * chunks a word is a run of letters (an apostrophe between letters included); a run next to a
   * digit or underscore is part of an identifier or number and is skipped. camelCase words give
   * one range per part ("helloWorld" gives "hello" and "World", "HTTPServer" gives "HTTP" and
   * "Server").
   */
  @Override
  public void split(@Nullable String text, @NotNull TextRange range, @NotNull Consumer<TextRange> consumer) {
    if (text == null) return;
    int end = Math.min(range.getEndOffset(), text.length());
    int i = Math.max(range.getStartOffset(), 0);
    while (i < end) {
      while (i < end && Character.isWhitespace(text.charAt(i))) i++;
      int chunkStart = i;
      while (i < end && !Character.isWhitespace(text.charAt(i))) i++;
      if (i > chunkStart) splitChunk(text, chunkStart, i, consumer);
    }
  }

  private static void splitChunk(@NotNull String text, int start, int end, @NotNull Consumer<TextRange> consumer) {
    String chunk = text.substring(start, end);
    if (chunk.contains("://") || chunk.indexOf('@') >= 0 || isPath(chunk)) return;
    int i = start;
    while (i < end) {
      if (!Character.isLetter(text.charAt(i))) {
        i++;
        continue;
      }
      int wordStart = i;
      while (i < end && (Character.isLetter(text.charAt(i)) ||
                         text.charAt(i) == '\'' && i + 1 < end && Character.isLetter(text.charAt(i + 1)))) {
        i++;
      }
      boolean codeLike = wordStart > start && isCodeChar(text.charAt(wordStart - 1)) || i < end && isCodeChar(text.charAt(i));
      if (!codeLike) splitCamelCase(text, wordStart, i, consumer);
    }
  }

  /**
   * A separator between two name characters ("a/b", "dir\\file") makes a path; "//word" does not.
   */
  private static boolean isPath(@NotNull String chunk) {
    for (int i = 1; i + 1 < chunk.length(); i++) {
      char c = chunk.charAt(i);
      if ((c == '/' || c == '\\') && isNameChar(chunk.charAt(i - 1)) && isNameChar(chunk.charAt(i + 1))) return true;
    }
    return false;
  }

  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-';
  }

  private static boolean isCodeChar(char c) {
    return Character.isDigit(c) || c == '_';
  }

  private static void splitCamelCase(@NotNull String text, int start, int end, @NotNull Consumer<TextRange> consumer) {
    int partStart = start;
    for (int i = start + 1; i < end; i++) {
      char previous = text.charAt(i - 1);
      char c = text.charAt(i);
      boolean lowerToUpper = Character.isLowerCase(previous) && Character.isUpperCase(c);
      // "HTTPServer": the part boundary is before the last capital of a run of capitals.
      boolean upperRunEnd = Character.isUpperCase(previous) && Character.isUpperCase(c) &&
                            i + 1 < end && Character.isLowerCase(text.charAt(i + 1));
      if (lowerToUpper || upperRunEnd) {
        consumer.accept(new TextRange(partStart, i));
        partStart = i;
      }
    }
    consumer.accept(new TextRange(partStart, end));
  }
}
