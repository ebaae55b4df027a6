/*
 * PSI node for an assignment statement such as a, b = x, y: a required left-hand list, a required
 * operator node and the expressions that are direct children of the statement. The left-hand side
 * and the operator are required, so notNullChild is applied to both lookups.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoAssignOp;
import com.selradex.psi.GoAssignmentStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoAssignmentStatementImpl extends GoStatementImpl implements GoAssignmentStatement {
  public GoAssignmentStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitAssignmentStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoExpression> getExpressionList() {
    // Searches this statement's children, so expressions held inside the GoLeftHandExprList child
    // are found through that list rather than here.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoExpression.class);
  }

  @Override
  @NotNull
  public GoLeftHandExprList getLeftHandExprList() {
    // Required: notNullChild is applied to the lookup so the result matches the NotNull contract.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoLeftHandExprList.class));
  }

  @Override
  @NotNull
  public GoAssignOp getAssignOp() {
    // Required as well; the operator node holds the actual operator token.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoAssignOp.class));
  }
}
