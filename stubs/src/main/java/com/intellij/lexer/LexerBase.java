// Stand-in for the host platform: the base class of hand-written lexers.
package com.intellij.lexer;

public abstract class LexerBase extends Lexer {
}
