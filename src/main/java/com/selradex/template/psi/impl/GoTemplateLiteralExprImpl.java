/*
 * Wraps an expression that consists of one literal, sending template visitors to the
 * literal-expression callback and inheriting the expression base's fallback.
 */
package com.selradex.template.psi.impl;

import com.selradex.template.psi.GoTemplateLiteral;
import com.selradex.template.psi.GoTemplateLiteralExpr;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class GoTemplateLiteralExprImpl extends GoTemplateExpressionImpl implements GoTemplateLiteralExpr {
  public GoTemplateLiteralExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitLiteralExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoTemplateVisitor) accept((GoTemplateVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  public @NotNull GoTemplateLiteral getLiteral() {
    // Returns the first direct child implementing the literal interface; its absence is treated as
    // an error rather than yielding null.
    return findNotNullChildByClass(GoTemplateLiteral.class);
  }
}
