// Stand-in for the host platform: a saved position of a lexer.
package com.intellij.lexer;

public interface LexerPosition {
  int getOffset();

  int getState();
}
