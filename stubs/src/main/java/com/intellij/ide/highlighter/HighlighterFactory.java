// Stand-in for the host platform: makes an editor highlighter from a syntax highlighter (its lexer) and a colour scheme.
package com.intellij.ide.highlighter;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class HighlighterFactory {
  private HighlighterFactory() {
  }

  @NotNull
  public static EditorHighlighter createHighlighter(@NotNull SyntaxHighlighter highlighter, @NotNull EditorColorsScheme scheme) {
    return text -> {
      List<EditorHighlighter.Range> ranges = new ArrayList<>();
      Lexer lexer = highlighter.getHighlightingLexer();
      lexer.start(text, 0, text.length(), 0);
      for (IElementType type = lexer.getTokenType(); type != null; lexer.advance(), type = lexer.getTokenType()) {
        TextAttributesKey[] keys = highlighter.getTokenHighlights(type);
        if (keys.length == 0) continue;
        // This stub uses only the last key's attributes, while IntelliJ's lexer highlighter merges
        // the attributes of all the keys.
        TextAttributes attributes = scheme.getAttributes(keys[keys.length - 1]);
        if (attributes != null) ranges.add(new EditorHighlighter.Range(lexer.getTokenStart(), lexer.getTokenEnd(), attributes));
      }
      return ranges;
    };
  }
}
