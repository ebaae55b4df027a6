/*
 * Binary expression node for the conditional-or operator, with operands handled by
 * GoBinaryExprImpl.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoOrExpr;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class GoOrExprImpl extends GoBinaryExprImpl implements GoOrExpr {
  public GoOrExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitOrExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitOrExpr only for GoVisitorBase visitors.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getCondOr() {
    // The || token is required for this node, unlike the nullable operator getters of
    // GoMulExprImpl.
    return notNullChild(findChildByType(GoTypes.COND_OR));
  }
}
