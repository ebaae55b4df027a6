/*
 * PSI node for a type conversion such as T(x): a required type and left parenthesis, then an
 * optional operand, trailing comma and right parenthesis. Getters look the parts up among the
 * children on each call.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoConversionExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoConversionExprImpl extends GoExpressionImpl implements GoConversionExpr {
  public GoConversionExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitConversionExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    // Nullable, because a conversion node may lack its operand.
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
  }

  @Override
  @NotNull
  public GoType getType() {
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoType.class));
  }

  @Override
  @Nullable
  public PsiElement getComma() {
    // Present only for a trailing comma, as in T(x,).
    return findChildByType(GoTypes.COMMA);
  }

  @Override
  @NotNull
  public PsiElement getLparen() {
    return notNullChild(findChildByType(GoTypes.LPAREN));
  }

  @Override
  @Nullable
  public PsiElement getRparen() {
    // Nullable, so callers must not assume the conversion is closed.
    return findChildByType(GoTypes.RPAREN);
  }
}
