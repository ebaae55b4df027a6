package com.selradex.comments;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits one line of doc comment text into tokens, one at a time: spaces, words, word chains
 * ("fmt.Println"), URLs, text links ("[Text]" with a definition), doc links ("[pkg.Name]") and
 * punctuation.
 */
public class GoCommentParser {
  private static final Pattern URL_START = Pattern.compile("(?:https?|ftp|file)://|mailto:");
  private static final String IDENTIFIER = "[\\p{L}_][\\p{L}\\p{N}_]*";
  private static final Pattern DOC_LINK = Pattern.compile("(\\*)?((?:[\\w.\\-~]+/)+)?(" + IDENTIFIER + "(?:\\." + IDENTIFIER + "){0,2})");
  /** Characters after which a word starts on its own, not as part of a larger name or path. */
  private static final String OPENING = "([{\"'`<";

  @NotNull private final String myText;
  @NotNull private final Map<String, GoLinkDefinition> myLinks;
  private int myOffset;

  public GoCommentParser(@NotNull String text, @NotNull Map<String, GoLinkDefinition> links) {
    myText = text;
    myLinks = links;
  }

  /** The next token, or null at the end of the text. */
  @Nullable
  public GoCommentToken getNext() {
    if (myOffset >= myText.length()) return null;
    int start = myOffset;
    char c = myText.charAt(start);
    GoCommentToken token;
    if (Character.isWhitespace(c)) {
      int end = start;
      while (end < myText.length() && Character.isWhitespace(myText.charAt(end))) end++;
      token = new GoCommentToken(GoCommentTokenType.SPACE, new TextRange(start, end));
    }
    else if (c == '[' && (token = bracketLink(start)) != null) {
      // text link or doc link
    }
    else if (isBoundaryBefore(start) && (token = url(start)) != null) {
      // URL
    }
    else if (isWordChar(c)) {
      int end = wordEnd(start);
      boolean chain = false;
      while (end + 1 < myText.length() && myText.charAt(end) == '.' && isWordChar(myText.charAt(end + 1))) {
        end = wordEnd(end + 1);
        chain = true;
      }
      token = new GoCommentToken(chain ? GoCommentTokenType.WORD_CHAIN : GoCommentTokenType.WORD, new TextRange(start, end));
    }
    else {
      boolean quotePair = (c == '`' || c == '\'') && start + 1 < myText.length() && myText.charAt(start + 1) == c;
      token = new GoCommentToken(GoCommentTokenType.PUNCTUATION, new TextRange(start, start + (quotePair ? 2 : 1)));
    }
    myOffset = token.getRange().getEndOffset();
    return token;
  }

  /** Whether the token is the punctuation "[". */
  public boolean isLeftBracket(@Nullable GoCommentToken token) {
    return token != null && token.getType() == GoCommentTokenType.PUNCTUATION && token.getRange().substring(myText).equals("[");
  }

  /** Whether a word after the token stands on its own: at the start, after a space or after opening punctuation. */
  public boolean isStrongWordBoundary(@Nullable GoCommentToken token) {
    if (token == null || token.getType() == GoCommentTokenType.SPACE) return true;
    String text = token.getRange().substring(myText);
    return token.getType() == GoCommentTokenType.PUNCTUATION && text.length() == 1 && OPENING.contains(text);
  }

  @Nullable
  private GoCommentToken bracketLink(int start) {
    int close = myText.indexOf(']', start + 1);
    int nestedOpen = myText.indexOf('[', start + 1);
    if (close < 0 || nestedOpen >= 0 && nestedOpen < close) return null;
    String inner = myText.substring(start + 1, close);
    TextRange range = new TextRange(start, close + 1);
    GoLinkDefinition definition = myLinks.get(inner);
    if (definition != null) return new GoTextLinkToken(range, definition);
    // a doc link stands between spaces, punctuation or the ends of the line
    if (!isBoundaryBefore(start) || close + 1 < myText.length() && isWordChar(myText.charAt(close + 1))) return null;
    Matcher matcher = DOC_LINK.matcher(inner);
    if (!matcher.matches()) return null;
    List<String> names = new ArrayList<>(Arrays.asList(matcher.group(3).split("\\.")));
    String importPath = null;
    if (matcher.group(2) != null) {
      importPath = matcher.group(2) + names.remove(0);
      if (names.isEmpty() && matcher.group(1) != null) return null;
    }
    return new GoDocLinkToken(range, importPath, names, matcher.group(1) != null);
  }

  @Nullable
  private GoCommentToken url(int start) {
    Matcher matcher = URL_START.matcher(myText).region(start, myText.length());
    if (!matcher.lookingAt()) return null;
    int end = matcher.end();
    int parens = 0;
    while (end < myText.length()) {
      char c = myText.charAt(end);
      if (Character.isWhitespace(c) || c == '"' || c == '<' || c == '>') break;
      if (c == '(') parens++;
      if (c == ')' && parens-- == 0) break;
      end++;
    }
    // punctuation that ends a sentence is no part of the URL
    while (end > matcher.end() && ".,:;?!'".indexOf(myText.charAt(end - 1)) >= 0) end--;
    return end > matcher.end() ? new GoCommentToken(GoCommentTokenType.URL, new TextRange(start, end)) : null;
  }

  private boolean isBoundaryBefore(int offset) {
    return offset == 0 || !isWordChar(myText.charAt(offset - 1));
  }

  private int wordEnd(int start) {
    int end = start;
    while (end < myText.length() && isWordChar(myText.charAt(end))) end++;
    return end;
  }

  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }
}
