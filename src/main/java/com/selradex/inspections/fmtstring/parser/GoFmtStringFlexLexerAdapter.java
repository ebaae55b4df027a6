package com.selradex.inspections.fmtstring.parser;

import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringToken;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the tokens of the generated format-string lexer one at a time, in the manner of a lexer:
 * the current token is read lazily on the first query after start or advance. The token type is
 * the token object itself; null marks the end of the text.
 */
public class GoFmtStringFlexLexerAdapter {
  private final _GoFmtStringParser myFlex;
  @Nullable private GoFmtStringToken myTokenType;
  private boolean myLocated;
  private boolean myFinished;
  private int myTokenStart;
  private int myTokenEnd;

  public GoFmtStringFlexLexerAdapter(@NotNull _GoFmtStringParser flex) {
    myFlex = flex;
  }

  public void start(@NotNull CharSequence text) {
    myFlex.reset(text);
    myTokenType = null;
    myLocated = false;
    myFinished = false;
    myTokenStart = 0;
    myTokenEnd = 0;
  }

  @Nullable
  public GoFmtStringToken getTokenType() {
    locateToken();
    return myTokenType;
  }

  public int getTokenStart() {
    locateToken();
    return myTokenStart;
  }

  public int getTokenEnd() {
    locateToken();
    return myTokenEnd;
  }

  public void advance() {
    locateToken();
    myLocated = false;
  }

  private void locateToken() {
    if (myLocated) return;
    myLocated = true;
    myTokenStart = myTokenEnd;
    myTokenType = null;
    if (myFinished) return;
    try {
      myTokenType = myFlex.advance();
    }
    catch (IOException e) {
      // the text is read from memory, so this does not happen; the walk simply ends
      myTokenType = null;
    }
    if (myTokenType == null) {
      myFinished = true;
      return;
    }
    myTokenStart = myFlex.getTokenStart();
    myTokenEnd = myFlex.getTokenEnd();
  }
}
