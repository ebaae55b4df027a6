/*
 * Wraps an expression followed by a field chain and sends visitors to the field-chain-expression
 * callback. Both parts are required children, looked up by their PSI interface rather than by
 * token type.
 */
package com.selradex.template.psi.impl;

import com.selradex.template.psi.GoTemplateExpression;
import com.selradex.template.psi.GoTemplateFieldChain;
import com.selradex.template.psi.GoTemplateFieldChainExpr;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class GoTemplateFieldChainExprImpl extends GoTemplateExpressionImpl implements GoTemplateFieldChainExpr {
  public GoTemplateFieldChainExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitFieldChainExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoTemplateVisitor) accept((GoTemplateVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoTemplateExpression getExpression() {
    // Returns the first direct child implementing the expression interface; the not-null lookup
    // treats its absence as an error rather than returning null.
    return findNotNullChildByClass(GoTemplateExpression.class);
  }

  @Override
  @NotNull
  public GoTemplateFieldChain getFieldChain() {
    // Located by class, independently of the expression lookup; a missing chain is likewise
    // treated as an error.
    return findNotNullChildByClass(GoTemplateFieldChain.class);
  }
}
