package com.selradex.template.psi.impl;

import com.intellij.lang.ASTNode;

/**
 * Node for a `define` block: its name, body and {{end}}.
 */
public class GoTemplateDefineStatementImpl extends GoTemplateStatementImpl {
  public GoTemplateDefineStatementImpl(ASTNode node) {
    super(node);
  }
}
