/*
 * PSI node for an additive binary expression: accept sends Go visitors to visitAddExpr and any
 * other visitor to the inherited accept, and each token getter returns this node's child of that
 * token type, or null when there is none.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoAddExpr;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoAddExprImpl extends GoBinaryExprImpl implements GoAddExpr {
  public GoAddExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitAddExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not Go visitors fall through to the superclass, so generic platform
    // visitors still reach this element.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public PsiElement getBitOr() {
    // For a | b this returns the BIT_OR token, and getPlus, getMinus and getBitXor return null.
    return findChildByType(GoTypes.BIT_OR);
  }

  @Override
  @Nullable
  public PsiElement getBitXor() {
    return findChildByType(GoTypes.BIT_XOR);
  }

  @Override
  @Nullable
  public PsiElement getMinus() {
    return findChildByType(GoTypes.MINUS);
  }

  @Override
  @Nullable
  public PsiElement getPlus() {
    return findChildByType(GoTypes.PLUS);
  }
}
