/*
 * Binary expression node for multiplicative operators, with operand handling inherited from
 * GoBinaryExprImpl and one getter per operator token.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoMulExpr;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoMulExprImpl extends GoBinaryExprImpl implements GoMulExpr {
  public GoMulExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitMulExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // GoVisitorBase visitors go to visitMulExpr; others take the superclass path.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public PsiElement getBitAnd() {
    // Each of these seven getters returns null unless its token is a direct child, so the
    // operation is found by the one that returns a token; for a << b only getShiftLeft does.
    return findChildByType(GoTypes.BIT_AND);
  }

  @Override
  @Nullable
  public PsiElement getBitClear() {
    return findChildByType(GoTypes.BIT_CLEAR);
  }

  @Override
  @Nullable
  public PsiElement getMul() {
    return findChildByType(GoTypes.MUL);
  }

  @Override
  @Nullable
  public PsiElement getQuotient() {
    return findChildByType(GoTypes.QUOTIENT);
  }

  @Override
  @Nullable
  public PsiElement getRemainder() {
    return findChildByType(GoTypes.REMAINDER);
  }

  @Override
  @Nullable
  public PsiElement getShiftLeft() {
    return findChildByType(GoTypes.SHIFT_LEFT);
  }

  @Override
  @Nullable
  public PsiElement getShiftRight() {
    return findChildByType(GoTypes.SHIFT_RIGHT);
  }
}
