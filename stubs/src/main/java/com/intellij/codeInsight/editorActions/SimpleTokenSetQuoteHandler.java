// Stand-in for the host platform: a quote handler for the literal tokens of a set.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * A quote opens a literal at the literal token's first character and closes it at the last character
 * of a literal token longer than one character. A literal on the rest of the line that does not end
 * with a quote is a non-closed one.
 */
public class SimpleTokenSetQuoteHandler implements QuoteHandler {
  protected final TokenSet myLiteralTokenSet;

  public SimpleTokenSetQuoteHandler(IElementType... literalTokens) {
    myLiteralTokenSet = TokenSet.create(literalTokens);
  }

  @Override
  public boolean isClosingQuote(HighlighterIterator iterator, int offset) {
    return isInsideLiteral(iterator) && iterator.getEnd() - iterator.getStart() > 1 && offset == iterator.getEnd() - 1;
  }

  @Override
  public boolean isOpeningQuote(HighlighterIterator iterator, int offset) {
    return isInsideLiteral(iterator) && offset == iterator.getStart();
  }

  @Override
  public boolean hasNonClosedLiteral(Editor editor, HighlighterIterator iterator, int offset) {
    Document document = editor.getDocument();
    CharSequence text = document.getCharsSequence();
    int lineEnd = document.getLineEndOffset(document.getLineNumber(offset));
    int steps = 0;
    boolean found = false;
    while (!iterator.atEnd() && iterator.getStart() < lineEnd && !found) {
      if (isInsideLiteral(iterator)) {
        char last = text.charAt(iterator.getEnd() - 1);
        found = iterator.getEnd() - iterator.getStart() < 2 || last != '"' && last != '\'' && last != '`';
      }
      iterator.advance();
      steps++;
    }
    for (; steps > 0; steps--) iterator.retreat();
    return found;
  }

  @Override
  public boolean isInsideLiteral(HighlighterIterator iterator) {
    IElementType type = iterator.getTokenType();
    return type != null && myLiteralTokenSet.contains(type);
  }
}
