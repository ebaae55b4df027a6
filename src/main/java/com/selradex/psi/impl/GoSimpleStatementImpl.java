/*
 * Tree element for a simple statement, whose content is one of several child forms: a left-hand
 * expression list, a short variable declaration, a nested statement or an expression. Each getter
 * returns null when its form is absent, so callers test them in turn. The expression getter is
 * worked out by GoPsiImplUtil rather than by a direct child lookup.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSimpleStatementImpl extends GoStatementImpl implements GoSimpleStatement {
  public GoSimpleStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitSimpleStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitSimpleStatement; any other visitor goes on to the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoLeftHandExprList getLeftHandExprList() {
    // Null unless a GoLeftHandExprList child is present.
    return GoPsiTreeUtil.getChildOfType(this, GoLeftHandExprList.class);
  }

  @Override
  @Nullable
  public GoShortVarDeclaration getShortVarDeclaration() {
    // Null unless a GoShortVarDeclaration child is present.
    return GoPsiTreeUtil.getChildOfType(this, GoShortVarDeclaration.class);
  }

  @Override
  @Nullable
  public GoStatement getStatement() {
    // Null unless a nested GoStatement child is present.
    return GoPsiTreeUtil.getChildOfType(this, GoStatement.class);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    // Delegated to GoPsiImplUtil.getExpression instead of a child lookup like the other getters.
    return GoPsiImplUtil.getExpression(this);
  }
}
