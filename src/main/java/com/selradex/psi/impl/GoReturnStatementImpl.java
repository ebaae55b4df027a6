/*
 * Tree element for a return statement, giving access to the return keyword and to the returned
 * expressions. It adds no state and inherits the rest of the statement interface from
 * GoStatementImpl.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoReturnStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoReturnStatementImpl extends GoStatementImpl implements GoReturnStatement {
  public GoReturnStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitReturnStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitReturnStatement for Go visitors; other visitors go on to the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoExpression> getExpressionList() {
    // Empty for a bare return, never null.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoExpression.class);
  }

  @Override
  @NotNull
  public PsiElement getReturn() {
    // The keyword is declared @NotNull, so the lookup goes through notNullChild instead of
    // returning a possible null.
    return notNullChild(findChildByType(GoTypes.RETURN));
  }
}
