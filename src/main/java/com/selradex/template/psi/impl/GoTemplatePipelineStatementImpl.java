package com.selradex.template.psi.impl;

import com.intellij.lang.ASTNode;

/**
 * Node for an action that prints the value of its pipeline.
 */
public class GoTemplatePipelineStatementImpl extends GoTemplateStatementImpl {
  public GoTemplatePipelineStatementImpl(ASTNode node) {
    super(node);
  }
}
