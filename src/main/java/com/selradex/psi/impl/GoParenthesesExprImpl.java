/*
 * Represents a parenthesized expression, built only from a parse tree.
 * GoPsiImplUtil.unwrapParentheses loops through nested instances to reach the inner expression. An
 * instance counts as constant exactly when its inner expression does.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoParenthesesExprImpl extends GoExpressionImpl implements GoParenthesesExpr {
  public GoParenthesesExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitParenthesesExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    // The first expression child; null for "()" or an unfinished expression.
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
  }

  @Override
  @NotNull
  public PsiElement getLparen() {
    return notNullChild(findChildByType(GoTypes.LPAREN));
  }

  @Override
  @Nullable
  public PsiElement getRparen() {
    // May be absent while the expression is being typed.
    return findChildByType(GoTypes.RPAREN);
  }
}
