/*
 * Declares the text attribute keys that Go template highlighting assigns to its tokens, one per
 * token category, in a class that cannot be instantiated.
 */
package com.selradex.template.highlighting;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import static com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey;

/**
 * The text styles of Go template tokens, as the colour scheme and the colors page name them.
 */
public final class GoTemplateSyntaxHighlightingColors {
  /**
   * Each key is identified by its string name, and colour schemes store their settings under that
   * name, so renaming a key leaves colours saved under the old name unused. No fallback key is
   * given, so a key's look comes only from the scheme.
   */
  public static final TextAttributesKey BAD_CHARACTER = createTextAttributesKey("GO_TEMPLATE_BAD_CHARACTER");
  public static final TextAttributesKey BRACES = createTextAttributesKey("GO_TEMPLATE_BRACES");
  public static final TextAttributesKey COMMA = createTextAttributesKey("GO_TEMPLATE_COMMA");
  public static final TextAttributesKey COMMENT = createTextAttributesKey("GO_TEMPLATE_COMMENT");
  public static final TextAttributesKey DELIMITER = createTextAttributesKey("GO_TEMPLATE_DELIMITER");
  public static final TextAttributesKey DOT = createTextAttributesKey("GO_TEMPLATE_DOT");
  public static final TextAttributesKey IDENTIFIER = createTextAttributesKey("GO_TEMPLATE_IDENTIFIER");
  public static final TextAttributesKey KEYWORD = createTextAttributesKey("GO_TEMPLATE_KEYWORD");
  public static final TextAttributesKey NUMBER = createTextAttributesKey("GO_TEMPLATE_NUMBER");
  public static final TextAttributesKey OPERATOR = createTextAttributesKey("GO_TEMPLATE_OPERATOR");
  public static final TextAttributesKey PARENTHESES = createTextAttributesKey("GO_TEMPLATE_PARENTHESES");
  public static final TextAttributesKey PUNCTUATION = createTextAttributesKey("GO_TEMPLATE_PUNCTUATION");
  public static final TextAttributesKey STRING = createTextAttributesKey("GO_TEMPLATE_STRING");
  public static final TextAttributesKey VARIABLE = createTextAttributesKey("GO_TEMPLATE_VARIABLE");

  /**
   * Private and empty, so the class only holds these constants.
   */
  private GoTemplateSyntaxHighlightingColors() {
  }
}
