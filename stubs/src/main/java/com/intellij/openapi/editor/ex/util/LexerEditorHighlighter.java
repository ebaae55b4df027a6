// Stand-in for the host platform: an editor highlighter that colours a text by the tokens of a syntax highlighter's lexer.
package com.intellij.openapi.editor.ex.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class LexerEditorHighlighter implements EditorHighlighter {
  /** One token of the text with the keys of its style (the last key wins). */
  protected static final class Token {
    final int start;
    final int end;
    final IElementType type;
    final TextAttributesKey[] keys;

    Token(int start, int end, @Nullable IElementType type, TextAttributesKey @NotNull [] keys) {
      this.start = start;
      this.end = end;
      this.type = type;
      this.keys = keys;
    }
  }

  private final SyntaxHighlighter myHighlighter;
  private final EditorColorsScheme myScheme;
  private List<Token> myTokens = new ArrayList<>();
  private Document myDocument;

  public LexerEditorHighlighter(@Nullable SyntaxHighlighter highlighter, @NotNull EditorColorsScheme scheme) {
    myHighlighter = highlighter;
    myScheme = scheme;
  }

  /** The tokens of a text by a syntax highlighter (one token without keys when there is none). */
  @NotNull
  protected static List<Token> lex(@Nullable SyntaxHighlighter highlighter, @NotNull CharSequence text) {
    List<Token> tokens = new ArrayList<>();
    if (highlighter == null) {
      if (text.length() > 0) tokens.add(new Token(0, text.length(), null, TextAttributesKey.EMPTY_ARRAY));
      return tokens;
    }
    Lexer lexer = highlighter.getHighlightingLexer();
    lexer.start(text, 0, text.length(), 0);
    for (IElementType type = lexer.getTokenType(); type != null; lexer.advance(), type = lexer.getTokenType()) {
      tokens.add(new Token(lexer.getTokenStart(), lexer.getTokenEnd(), type, highlighter.getTokenHighlights(type)));
    }
    return tokens;
  }

  @NotNull
  protected List<Token> tokenize(@NotNull CharSequence text) {
    return lex(myHighlighter, text);
  }

  public void setText(@NotNull CharSequence text) {
    myTokens = tokenize(text);
  }

  /** Stand-in extra: highlights the document's text; iterators then give the document. */
  public void setDocument(@NotNull Document document) {
    // The tokens are computed only when setText, setDocument or highlight runs, so later edits to
    // the document leave them stale until one of these is called again; the platform's highlighter
    // instead relexes as the document changes.
    myDocument = document;
    setText(document.getImmutableCharSequence());
  }

  @NotNull
  @Override
  public List<Range> highlight(@NotNull CharSequence text) {
    setText(text);
    List<Range> ranges = new ArrayList<>();
    for (Token token : myTokens) {
      if (token.keys.length == 0) continue;
      // Only the last key's attributes are used here, whereas the platform merges the attributes
      // of all of a token's keys.
      TextAttributes attributes = myScheme.getAttributes(token.keys[token.keys.length - 1]);
      if (attributes != null) ranges.add(new Range(token.start, token.end, attributes));
    }
    return ranges;
  }

  /** An iterator at the token that holds the offset (the last token at the end of the text). */
  @NotNull
  public HighlighterIterator createIterator(int startOffset) {
    int index = 0;
    while (index < myTokens.size() - 1 && myTokens.get(index).end <= startOffset) index++;
    int start = index;
    return new HighlighterIterator() {
      private int myIndex = start;

      private Token token() {
        return myTokens.get(myIndex);
      }

      @Override
      public TextAttributesKey[] getTextAttributesKeys() {
        return token().keys;
      }

      @Override
      public int getStart() {
        return token().start;
      }

      @Override
      public int getEnd() {
        return token().end;
      }

      @Override
      public IElementType getTokenType() {
        return token().type;
      }

      @Override
      public void advance() {
        myIndex++;
      }

      @Override
      public void retreat() {
        myIndex--;
      }

      @Override
      public boolean atEnd() {
        return myIndex < 0 || myIndex >= myTokens.size();
      }

      @Nullable
      @Override
      public Document getDocument() {
        return myDocument;
      }
    };
  }
}
