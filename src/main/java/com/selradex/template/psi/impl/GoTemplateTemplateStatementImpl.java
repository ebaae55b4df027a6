/*
 * Node for an action that invokes a named template. It gives the template keyword, the name as a
 * string literal node and the optional pipeline passed as data.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplatePipeline;
import com.selradex.template.psi.GoTemplateStringLiteral;
import com.selradex.template.psi.GoTemplateTemplateStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node for a {{template "name" pipeline}} action.
 */
public class GoTemplateTemplateStatementImpl extends GoTemplateStatementImpl implements GoTemplateTemplateStatement {
  public GoTemplateTemplateStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public GoTemplatePipeline getPipeline() {
    // Null when no data is passed, as in {{template "name"}}.
    return findChildByClass(GoTemplatePipeline.class);
  }

  @Override
  @Nullable
  public GoTemplateStringLiteral getStringLiteral() {
    // The name of the invoked template; null when the node holds no string literal child.
    return findChildByClass(GoTemplateStringLiteral.class);
  }

  @Override
  @NotNull
  public PsiElement getTemplate() {
    // The template keyword token, expected in every such node.
    return findNotNullChildByType(TEMPLATE);
  }
}
