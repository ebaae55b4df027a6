/*
 * PSI node for a defer statement; its only content is the deferred expression, which is looked up
 * among the children.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoDeferStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDeferStatementImpl extends GoStatementImpl implements GoDeferStatement {
  public GoDeferStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitDeferStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    // Null when defer is not followed by an expression, so callers must check it before reading
    // the deferred call.
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
  }
}
