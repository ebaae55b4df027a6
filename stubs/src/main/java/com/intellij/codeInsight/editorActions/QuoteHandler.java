// Stand-in for the host platform: tells the editor where a typed quote opens or closes a literal (extension point lang.quoteHandler).
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;

public interface QuoteHandler {
  boolean isClosingQuote(HighlighterIterator iterator, int offset);

  boolean isOpeningQuote(HighlighterIterator iterator, int offset);

  boolean hasNonClosedLiteral(Editor editor, HighlighterIterator iterator, int offset);

  boolean isInsideLiteral(HighlighterIterator iterator);
}
