/*
 * Controls editor quote pairing for Go template literals. Double-quoted, raw and char tokens are
 * handled, and bad-character tokens are also passed to the default handler. Inside a raw string
 * token, any double or single quote counts as both opening and closing. Only if that check fails
 * does the default token-boundary logic decide.
 */
package com.selradex.template;

import com.intellij.codeInsight.editorActions.SimpleTokenSetQuoteHandler;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.TokenType;

import static com.selradex.template.GoTemplateTypes.*;

public class GoTemplateQuoteHandler extends SimpleTokenSetQuoteHandler {
  public GoTemplateQuoteHandler() {
    super(STRING, RAW_STRING, CHAR, TokenType.BAD_CHARACTER);
  }

  @Override
  public boolean isOpeningQuote(HighlighterIterator iterator, int offset) {
    return isQuoteInRawString(iterator, offset) || super.isOpeningQuote(iterator, offset);
  }

  @Override
  public boolean isClosingQuote(HighlighterIterator iterator, int offset) {
    return isQuoteInRawString(iterator, offset) || super.isClosingQuote(iterator, offset);
  }

  private static boolean isQuoteInRawString(HighlighterIterator iterator, int offset) {
    // If the token is not raw, or the document is null, the result is false and the default
    // handler decides.
    if (iterator.getTokenType() == RAW_STRING) {
      Document document = iterator.getDocument();
      if (document != null) {
        // The offset must lie inside the document text, or charAt throws.
        char c = document.getCharsSequence().charAt(offset);
        return c == '"' || c == '\'';
      }
    }
    return false;
  }
}
