package com.selradex.template.psi.impl;

import com.intellij.lang.ASTNode;

/**
 * A parenthesized pipeline used as an operand.
 */
public class GoTemplateParenthesesExprImpl extends GoTemplateExpressionImpl {
  public GoTemplateParenthesesExprImpl(ASTNode node) {
    super(node);
  }
}
