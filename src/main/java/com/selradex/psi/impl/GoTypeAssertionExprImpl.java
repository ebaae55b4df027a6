/*
 * Expression element for a type assertion, including the x.(type) form used by a type switch
 * guard. It gives the operand, the dot and parentheses, and either a type or the type keyword.
 * GoTypeInference types an assertion by getType, and reads the guard's operand to give the switch
 * variable its fallback type.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeAssertionExpr;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeAssertionExprImpl extends GoExpressionImpl implements GoTypeAssertionExpr {
  public GoTypeAssertionExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeAssertionExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitTypeAssertionExpr; any other visitor goes on to GoExpressionImpl.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoExpression getExpression() {
    // The operand before the dot is declared @NotNull and goes through notNullChild.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoExpression.class));
  }

  @Override
  @Nullable
  public GoType getType() {
    // Null when no GoType child was parsed; GoTypeInference then gives the assertion an unknown
    // type.
    return GoPsiTreeUtil.getChildOfType(this, GoType.class);
  }

  @Override
  @NotNull
  public PsiElement getDot() {
    return notNullChild(findChildByType(GoTypes.DOT));
  }

  @Override
  @NotNull
  public PsiElement getLparen() {
    // The opening parenthesis is required; the closing one below is nullable.
    return notNullChild(findChildByType(GoTypes.LPAREN));
  }

  @Override
  @Nullable
  public PsiElement getRparen() {
    return findChildByType(GoTypes.RPAREN);
  }

  @Override
  @Nullable
  public PsiElement getType_() {
    // The keyword token of the x.(type) form; null for an ordinary assertion such as x.(int).
    return findChildByType(GoTypes.TYPE_);
  }
}
