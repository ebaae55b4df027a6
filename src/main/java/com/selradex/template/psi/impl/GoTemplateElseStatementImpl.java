package com.selradex.template.psi.impl;

import com.intellij.lang.ASTNode;

/**
 * Node for an {{else}} (or {{else if}}, {{else with}}) branch with its body and the rest of the chain.
 */
public class GoTemplateElseStatementImpl extends GoTemplateStatementImpl {
  public GoTemplateElseStatementImpl(ASTNode node) {
    super(node);
  }
}
