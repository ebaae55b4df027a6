/*
 * Gives the editor a lexer and a color key for each token type. A static block fills ATTRIBUTES
 * once, mapping both token sets from the parser definition and single token types to the keys
 * declared here. getTokenHighlights looks the token up and passes the result through pack, which
 * turns a key into a one-element array and a missing key into an empty one.
 */
package com.selradex.highlighting;

import com.selradex.GoParserDefinition;
import com.selradex.GoTypes;
import com.selradex.lexer.GoLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the Go lexer's tokens to color keys, for the editor and the previews of the settings pages.
 */
public class GoSyntaxHighlighter extends SyntaxHighlighterBase {
  /**
   * The string given to each key is its external name, under which color schemes store the key's
   * colors, so renaming it detaches the colors users have already set.
   */
  public static final TextAttributesKey LINE_COMMENT = TextAttributesKey.createTextAttributesKey("GO_LINE_COMMENT");
  public static final TextAttributesKey BLOCK_COMMENT = TextAttributesKey.createTextAttributesKey("GO_BLOCK_COMMENT");
  public static final TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("GO_KEYWORD");
  public static final TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("GO_STRING");
  public static final TextAttributesKey CHAR = TextAttributesKey.createTextAttributesKey("GO_CHAR");
  public static final TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("GO_NUMBER");
  public static final TextAttributesKey OPERATOR = TextAttributesKey.createTextAttributesKey("GO_OPERATOR");
  public static final TextAttributesKey IDENTIFIER = TextAttributesKey.createTextAttributesKey("GO_IDENTIFIER");
  public static final TextAttributesKey PARENTHESES = TextAttributesKey.createTextAttributesKey("GO_PARENTHESES");
  public static final TextAttributesKey BRACKETS = TextAttributesKey.createTextAttributesKey("GO_BRACKETS");
  public static final TextAttributesKey BRACES = TextAttributesKey.createTextAttributesKey("GO_BRACES");
  public static final TextAttributesKey COMMA = TextAttributesKey.createTextAttributesKey("GO_COMMA");
  public static final TextAttributesKey DOT = TextAttributesKey.createTextAttributesKey("GO_DOT");
  public static final TextAttributesKey SEMICOLON = TextAttributesKey.createTextAttributesKey("GO_SEMICOLON");
  public static final TextAttributesKey COLON = TextAttributesKey.createTextAttributesKey("GO_COLON");
  public static final TextAttributesKey BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("GO_BAD_TOKEN");

  /**
   * Written only during class initialization in the static block and only read afterwards.
   */
  private static final Map<IElementType, TextAttributesKey> ATTRIBUTES = new HashMap<IElementType, TextAttributesKey>();

  static {
    // Two fillMap forms are used: (map, TokenSet, key) maps every token in the set, and (map, key,
    // types...) maps the listed types. A token type named in more than one call ends up with the
    // key of the last call, because a later put replaces an earlier one.
    fillMap(ATTRIBUTES, GoParserDefinition.KEYWORDS, KEYWORD);
    fillMap(ATTRIBUTES, GoParserDefinition.OPERATORS, OPERATOR);
    fillMap(ATTRIBUTES, GoParserDefinition.NUMBERS, NUMBER);
    fillMap(ATTRIBUTES, STRING, GoTypes.STRING, GoTypes.RAW_STRING);
    fillMap(ATTRIBUTES, CHAR, GoTypes.CHAR);
    fillMap(ATTRIBUTES, LINE_COMMENT, GoParserDefinition.Lazy.LINE_COMMENT);
    fillMap(ATTRIBUTES, BLOCK_COMMENT, GoParserDefinition.Lazy.MULTILINE_COMMENT);
    fillMap(ATTRIBUTES, IDENTIFIER, GoTypes.IDENTIFIER);
    fillMap(ATTRIBUTES, PARENTHESES, GoTypes.LPAREN, GoTypes.RPAREN);
    fillMap(ATTRIBUTES, BRACKETS, GoTypes.LBRACK, GoTypes.RBRACK);
    fillMap(ATTRIBUTES, BRACES, GoTypes.LBRACE, GoTypes.RBRACE);
    fillMap(ATTRIBUTES, COMMA, GoTypes.COMMA);
    fillMap(ATTRIBUTES, DOT, GoTypes.DOT);
    fillMap(ATTRIBUTES, SEMICOLON, GoTypes.SEMICOLON);
    fillMap(ATTRIBUTES, COLON, GoTypes.COLON);
    // TokenType.BAD_CHARACTER is the platform's token type for input the lexer cannot match.
    fillMap(ATTRIBUTES, BAD_CHARACTER, TokenType.BAD_CHARACTER);
  }

  @Override
  @NotNull
  public Lexer getHighlightingLexer() {
    // A new lexer on each call, since a lexer keeps its position as state and each highlighting
    // run needs its own.
    return new GoLexer();
  }

  @Override
  public TextAttributesKey @NotNull [] getTokenHighlights(IElementType tokenType) {
    // Tokens that were never mapped give null here and an empty array after pack, so they keep the
    // default text color.
    return pack(ATTRIBUTES.get(tokenType));
  }
}
