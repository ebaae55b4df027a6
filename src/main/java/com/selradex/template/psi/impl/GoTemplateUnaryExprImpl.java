package com.selradex.template.psi.impl;

import com.intellij.lang.ASTNode;

/**
 * The NOT operator and its operand.
 */
public class GoTemplateUnaryExprImpl extends GoTemplateExpressionImpl {
  public GoTemplateUnaryExprImpl(ASTNode node) {
    super(node);
  }
}
