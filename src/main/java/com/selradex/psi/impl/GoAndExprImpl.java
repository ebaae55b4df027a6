/*
 * PSI node for a logical-and binary expression; it adds only visitor dispatch, and its operands
 * and operator come from GoBinaryExprImpl.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoAndExpr;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class GoAndExprImpl extends GoBinaryExprImpl implements GoAndExpr {
  public GoAndExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    // Enters the chain at visitAndExpr, which passes the element on to visitBinaryExpr.
    visitor.visitAndExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }
}
