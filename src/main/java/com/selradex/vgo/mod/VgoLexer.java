/*
 * Splits go.mod and go.work text into tokens on demand. start records the range and reads the
 * first token, and each advance classifies the character where the previous token ended and scans
 * to the end of the new one. getState is always 0, so lexing can restart at any token boundary. A
 * line break is a token of its own, apart from other white space.
 */
package com.selradex.vgo.mod;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lexer of go.mod and go.work files: words (paths, versions, keywords), interpreted and raw
 * strings, // comments, line ends (they end a directive), ( ) [ ] , and =>.
 */
public class VgoLexer extends LexerBase {
  private CharSequence myBuffer = "";
  private int myEnd;
  private int myTokenStart;
  private int myTokenEnd;
  @Nullable private IElementType myTokenType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    advance();
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public void advance() {
    myTokenStart = myTokenEnd;
    if (myTokenStart >= myEnd) {
      myTokenType = null;
      return;
    }
    int i = myTokenStart;
    char c = myBuffer.charAt(i);
    if (c == '\n') {
      myTokenType = VgoTypes.EOL;
      i++;
    }
    else if (Character.isWhitespace(c)) {
      while (i < myEnd && myBuffer.charAt(i) != '\n' && Character.isWhitespace(myBuffer.charAt(i))) i++;
      // The run stops before a line break, so the EOL token is never swallowed.
      myTokenType = TokenType.WHITE_SPACE;
    }
    else if (c == '/' && i + 1 < myEnd && myBuffer.charAt(i + 1) == '/') {
      while (i < myEnd && myBuffer.charAt(i) != '\n') i++;
      myTokenType = VgoTypes.LINE_COMMENT;
    }
    else if (c == '"' || c == '`') {
      i++;
      while (i < myEnd && myBuffer.charAt(i) != c && myBuffer.charAt(i) != '\n') {
        // In interpreted strings a backslash skips the next character, so in "a\"b" the escaped
        // quote does not close the string; raw strings have no escapes.
        if (c == '"' && myBuffer.charAt(i) == '\\' && i + 1 < myEnd) i++;
        i++;
      }
      // An unclosed string ends at the line break or the end of input and is still a STRING token.
      if (i < myEnd && myBuffer.charAt(i) == c) i++;
      myTokenType = VgoTypes.STRING;
    }
    else if (c == '=' && i + 1 < myEnd && myBuffer.charAt(i + 1) == '>') {
      i += 2;
      myTokenType = VgoTypes.ARROW;
    }
    else if (c == '(' || c == ')' || c == '[' || c == ']' || c == ',') {
      i++;
      myTokenType = c == '(' ? VgoTypes.LPAREN : c == ')' ? VgoTypes.RPAREN : c == '[' ? VgoTypes.LBRACK
                                                                             : c == ']' ? VgoTypes.RBRACK : VgoTypes.COMMA;
    }
    else {
      while (i < myEnd && isWordChar(i)) i++;
      if (i == myTokenStart) i++;
      myTokenType = i == myTokenStart + 1 && !isWordChar(myTokenStart) ? TokenType.BAD_CHARACTER : VgoTypes.IDENTIFIER;
    }
    myTokenEnd = i;
  }

  private boolean isWordChar(int i) {
    char c = myBuffer.charAt(i);
    // A word stops at white space, quotes, brackets, commas and the start of "=>" or "//", so a=>b
    // gives three tokens while a single '/' or '=' stays inside the word, as in golang.org/x.
    if (Character.isWhitespace(c) || "\"`()[],".indexOf(c) >= 0) return false;
    if (c == '=' && i + 1 < myEnd && myBuffer.charAt(i + 1) == '>') return false;
    return !(c == '/' && i + 1 < myEnd && myBuffer.charAt(i + 1) == '/');
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }
}
