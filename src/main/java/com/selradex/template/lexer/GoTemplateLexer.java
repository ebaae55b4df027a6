package com.selradex.template.lexer;

import com.intellij.lexer.FlexAdapter;

/**
 * The Go template lexer: the JFlex lexer generated from GoTemplate.flex at build time, as a platform
 * lexer. Its state is the lexical state (text or inside an action), so highlighting can restart at
 * any token.
 */
public class GoTemplateLexer extends FlexAdapter {
  public GoTemplateLexer() {
    super(new _GoTemplateLexer());
  }
}
