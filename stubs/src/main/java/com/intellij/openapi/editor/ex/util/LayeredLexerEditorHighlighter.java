// Stand-in for the host platform: a lexer highlighter whose tokens of some types are lexed again by a layer's highlighter.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tokens of a layer's type are joined (with the layer's separator between them) into one text that
 * the layer's highlighter lexes; its tokens, cut at the pieces' bounds, replace them, with the layer's
 * keys after the base token's keys.
 */
public class LayeredLexerEditorHighlighter extends LexerEditorHighlighter {
  private final Map<IElementType, LayerDescriptor> myLayers = new LinkedHashMap<>();

  public LayeredLexerEditorHighlighter(@Nullable SyntaxHighlighter highlighter, @NotNull EditorColorsScheme scheme) {
    super(highlighter, scheme);
  }

  public void registerLayer(@NotNull IElementType tokenType, @NotNull LayerDescriptor layer) {
    myLayers.put(tokenType, layer);
  }

  @NotNull
  @Override
  protected List<Token> tokenize(@NotNull CharSequence text) {
    List<Token> tokens = super.tokenize(text);
    for (Map.Entry<IElementType, LayerDescriptor> entry : myLayers.entrySet()) {
      SyntaxHighlighter layerHighlighter = entry.getValue().getLayerHighlighter();
      if (layerHighlighter == null) continue;
      String separator = entry.getValue().getTokenSeparator();
      StringBuilder joined = new StringBuilder();
      List<int[]> pieces = new ArrayList<>(); // joined start, original token index
      for (int i = 0; i < tokens.size(); i++) {
        Token token = tokens.get(i);
        if (token.type != entry.getKey()) continue;
        if (!pieces.isEmpty()) joined.append(separator);
        pieces.add(new int[]{joined.length(), i});
        joined.append(text, token.start, token.end);
      }
      if (pieces.isEmpty()) continue;
      List<Token> layerTokens = lex(layerHighlighter, joined);
      List<List<Token>> replacements = new ArrayList<>();
      for (int[] piece : pieces) {
        Token base = tokens.get(piece[1]);
        int from = piece[0];
        int to = from + base.end - base.start;
        List<Token> parts = new ArrayList<>();
        int covered = base.start;
        for (Token layerToken : layerTokens) {
          int start = Math.max(layerToken.start, from);
          int end = Math.min(layerToken.end, to);
          if (start >= end) continue;
          int originalStart = base.start + start - from;
          if (originalStart > covered) parts.add(new Token(covered, originalStart, base.type, base.keys));
          parts.add(new Token(originalStart, base.start + end - from, layerToken.type, ArrayUtil.mergeArrays(base.keys, layerToken.keys)));
          covered = base.start + end - from;
        }
        if (covered < base.end) parts.add(new Token(covered, base.end, base.type, base.keys));
        replacements.add(parts);
      }
      List<Token> result = new ArrayList<>();
      int next = 0;
      for (int i = 0; i < tokens.size(); i++) {
        if (next < pieces.size() && pieces.get(next)[1] == i) result.addAll(replacements.get(next++));
        else result.add(tokens.get(i));
      }
      tokens = result;
    }
    return tokens;
  }
}
