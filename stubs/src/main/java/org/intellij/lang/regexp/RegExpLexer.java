// Stand-in for the host's regular-expression language plug-in: a plain lexer (an escape with its character, a metacharacter, or a character; the dialect's capabilities are not checked).
package org.intellij.lang.regexp;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.EnumSet;

public class RegExpLexer extends LexerBase {
  public static final IElementType ESCAPE = new IElementType("REGEXP_ESCAPE", RegExpLanguage.INSTANCE);
  public static final IElementType META = new IElementType("REGEXP_META", RegExpLanguage.INSTANCE);
  public static final IElementType CHARACTER = new IElementType("REGEXP_CHARACTER", RegExpLanguage.INSTANCE);
  private static final String METACHARACTERS = "()[]{}|*+?.^$";

  private CharSequence myBuffer = "";
  private int myStart, myEnd, myBufferEnd;

  /**
   * The capabilities are ignored, so every dialect lexes alike into escape, metacharacter and
   * character tokens, unlike the host's lexer, whose tokens follow the dialect's capabilities.
   */
  public RegExpLexer(@NotNull EnumSet<RegExpCapability> capabilities) {
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = startOffset;
    myBufferEnd = endOffset;
    advance();
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public IElementType getTokenType() {
    if (myStart >= myBufferEnd) return null;
    char c = myBuffer.charAt(myStart);
    return c == '\\' ? ESCAPE : METACHARACTERS.indexOf(c) >= 0 ? META : CHARACTER;
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public int getTokenEnd() {
    return myEnd;
  }

  @Override
  public void advance() {
    myStart = myEnd;
    if (myStart < myBufferEnd) myEnd = Math.min(myBufferEnd, myStart + (myBuffer.charAt(myStart) == '\\' ? 2 : 1));
  }

  @NotNull
  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }
}
