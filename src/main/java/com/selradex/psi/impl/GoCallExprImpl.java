/*
 * PSI node for an ordinary call: a callee expression followed by a required argument list. Both
 * are looked up among its children on each call rather than cached, and Go visitors get
 * visitCallExpr through accept.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoArgumentList;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class GoCallExprImpl extends GoExpressionImpl implements GoCallExpr {
  public GoCallExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitCallExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoArgumentList getArgumentList() {
    // Declared @NotNull, so the raw lookup result goes through notNullChild instead of being
    // returned directly.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoArgumentList.class));
  }

  @Override
  @NotNull
  public GoExpression getExpression() {
    // The callee is the GoExpression child of the call; the arguments themselves are reached
    // through getArgumentList.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoExpression.class));
  }
}
