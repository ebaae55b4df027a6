/*
 * Or-expression node: getExpressionList collects the operand expressions among its direct
 * children, and getCondOr returns the operator token between them.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateExpression;
import com.selradex.template.psi.GoTemplateOrExpr;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Binary "or" node: the operands are its expression children, joined by the COND_OR token.
 */
public class GoTemplateOrExprImpl extends GoTemplateExpressionImpl implements GoTemplateOrExpr {
  public GoTemplateOrExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<GoTemplateExpression> getExpressionList() {
    // Only direct children of type GoTemplateExpression are collected, in document order; operands
    // of nested or-nodes stay inside those nodes.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, GoTemplateExpression.class);
  }

  @Override
  @NotNull
  public PsiElement getCondOr() {
    // The operator token, annotated never null for every or-node.
    return findNotNullChildByType(COND_OR);
  }
}
