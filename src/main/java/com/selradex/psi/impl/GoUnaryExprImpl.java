/*
 * PSI node for a Go unary expression that exposes its operand and operator tokens by searching its
 * direct children. Visitor calls are routed to the Go-specific callback when possible.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoUnaryExprImpl extends GoExpressionImpl implements GoUnaryExpr {
  public GoUnaryExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitUnaryExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get the typed visitUnaryExpr callback, and any other visitor falls back to the
    // generic PSI handling.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    // The operand is the first child that is a GoExpression, or null when the parse produced none.
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
  }

  @Override
  @Nullable
  public PsiElement getBitAnd() {
    // Each operator getter looks up a child token of one type and returns null when the expression
    // uses a different operator.
    return findChildByType(GoTypes.BIT_AND);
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
  public PsiElement getMul() {
    return findChildByType(GoTypes.MUL);
  }

  @Override
  @Nullable
  public PsiElement getNot() {
    return findChildByType(GoTypes.NOT);
  }

  @Override
  @Nullable
  public PsiElement getPlus() {
    return findChildByType(GoTypes.PLUS);
  }

  @Override
  @Nullable
  public PsiElement getSendChannel() {
    return findChildByType(GoTypes.SEND_CHANNEL);
  }

  @Override
  @Nullable
  public PsiElement getArrow() {
    // Alias for the send-channel token, so both getters return the same element.
    return getSendChannel();
  }

  @Override
  @Nullable
  public PsiElement getOperator() {
    // Operator lookup is delegated to the shared helper in GoPsiImplUtil.
    return GoPsiImplUtil.getOperator(this);
  }
}
