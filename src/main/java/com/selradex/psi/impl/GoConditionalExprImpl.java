/*
 * PSI node for a comparison, built on the binary expression base, which holds the operands. Each
 * getter looks for one comparison token among the direct children and returns it or null, so a
 * caller finds the operator by testing which getter answers non-null.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoConditionalExpr;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoConditionalExprImpl extends GoBinaryExprImpl implements GoConditionalExpr {
  public GoConditionalExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitConditionalExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public PsiElement getEq() {
    return findChildByType(GoTypes.EQ);
  }

  @Override
  @Nullable
  public PsiElement getGreater() {
    // findChildByType searches direct children only, so a comparison nested inside an operand does
    // not pass its operator up to this node.
    return findChildByType(GoTypes.GREATER);
  }

  @Override
  @Nullable
  public PsiElement getGreaterOrEqual() {
    return findChildByType(GoTypes.GREATER_OR_EQUAL);
  }

  @Override
  @Nullable
  public PsiElement getLess() {
    return findChildByType(GoTypes.LESS);
  }

  @Override
  @Nullable
  public PsiElement getLessOrEqual() {
    return findChildByType(GoTypes.LESS_OR_EQUAL);
  }

  @Override
  @Nullable
  public PsiElement getNotEq() {
    return findChildByType(GoTypes.NOT_EQ);
  }
}
