/*
 * Maps Go template lexer tokens to color keys. The static ATTRIBUTES table is filled once when the
 * class loads, getHighlightingLexer supplies the lexer that produces the tokens, and
 * getTokenHighlights looks up each token type in the table. Token types that are missing from the
 * table get no highlighting.
 */
package com.selradex.template.highlighting;

import com.selradex.template.GoTemplateParserDefinition;
import com.selradex.template.GoTemplateTypes;
import com.selradex.template.lexer.GoTemplateLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GoTemplateSyntaxHighlighter extends SyntaxHighlighterBase {
  /**
   * Only the token types that are keys in this map get any color. If a type were mapped twice, the
   * later fillMap call would win, because HashMap put overwrites the earlier value.
   */
  private static final Map<IElementType, TextAttributesKey> ATTRIBUTES = new HashMap<IElementType, TextAttributesKey>();

  static {
    // The first four calls take token sets from the parser definition and give one key to every
    // token in each set. The later calls use the other fillMap form, which takes the key first and
    // then lists the token types one by one.
    fillMap(ATTRIBUTES, GoTemplateParserDefinition.PUNCTUATION, GoTemplateSyntaxHighlightingColors.PUNCTUATION);
    fillMap(ATTRIBUTES, GoTemplateParserDefinition.OPERATORS, GoTemplateSyntaxHighlightingColors.OPERATOR);
    fillMap(ATTRIBUTES, GoTemplateParserDefinition.KEYWORDS, GoTemplateSyntaxHighlightingColors.KEYWORD);
    fillMap(ATTRIBUTES, GoTemplateParserDefinition.STRINGS, GoTemplateSyntaxHighlightingColors.STRING);
    fillMap(ATTRIBUTES, GoTemplateSyntaxHighlightingColors.VARIABLE, GoTemplateTypes.VARIABLE);
    fillMap(ATTRIBUTES, GoTemplateSyntaxHighlightingColors.COMMENT, GoTemplateParserDefinition.COMMENT);
    fillMap(ATTRIBUTES, GoTemplateSyntaxHighlightingColors.PARENTHESES, GoTemplateTypes.LPAREN, GoTemplateTypes.RPAREN);
    fillMap(ATTRIBUTES, GoTemplateSyntaxHighlightingColors.BRACES, GoTemplateTypes.LBRACE, GoTemplateTypes.RBRACE);
    fillMap(ATTRIBUTES, GoTemplateSyntaxHighlightingColors.IDENTIFIER, GoTemplateTypes.IDENTIFIER);
    fillMap(ATTRIBUTES, GoTemplateSyntaxHighlightingColors.DOT, GoTemplateTypes.DOT);
    fillMap(ATTRIBUTES, GoTemplateSyntaxHighlightingColors.COMMA, GoTemplateTypes.COMMA);
    fillMap(ATTRIBUTES, GoTemplateSyntaxHighlightingColors.NUMBER, GoTemplateTypes.NUMBER);
    fillMap(ATTRIBUTES, GoTemplateSyntaxHighlightingColors.DELIMITER, GoTemplateTypes.LDOUBLE_BRACE, GoTemplateTypes.RDOUBLE_BRACE);
    fillMap(ATTRIBUTES, GoTemplateSyntaxHighlightingColors.BAD_CHARACTER, TokenType.BAD_CHARACTER);
  }

  @Override
  @NotNull
  public Lexer getHighlightingLexer() {
    // A new lexer is created per call, so each highlighting pass gets its own lexer state.
    return new GoTemplateLexer();
  }

  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // An unmapped type gives a null lookup, and pack turns that into an empty array, so the token
    // keeps the default text attributes.
    return pack(ATTRIBUTES.get(tokenType));
  }
}
