/*
 * Base PSI node for binary expressions: Go visitors are sent to visitBinaryExpr, the operands are
 * taken by position from the expression children, and the operator is found by GoPsiImplUtil.
 * Subclasses such as GoAddExprImpl and GoAndExprImpl override accept to enter the visitor chain at
 * their own method.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoBinaryExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the binary expressions; the operands are the first and second expression children.
 */
public class GoBinaryExprImpl extends GoExpressionImpl implements GoBinaryExpr {
  public GoBinaryExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitBinaryExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoExpression> getExpressionList() {
    // The list is computed from the children on each call; getLeft and getRight each call this
    // again rather than caching it.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoExpression.class);
  }

  @Override
  @NotNull
  public GoExpression getLeft() {
    // The left operand must exist; for a - b the list is [a, b] and this returns a.
    List<GoExpression> p1 = getExpressionList();
    // An empty list gives null, which notNullChild receives in place of an operand.
    return notNullChild(p1.isEmpty() ? null : p1.get(0));
  }

  @Override
  @Nullable
  public GoExpression getRight() {
    List<GoExpression> p1 = getExpressionList();
    // For a complete a - b this returns b, while an incomplete a - gives the list [a], so the size
    // check returns null.
    return p1.size() < 2 ? null : p1.get(1);
  }

  @Override
  @Nullable
  public PsiElement getOperator() {
    // Delegated to GoPsiImplUtil and nullable, since the operator token is not stored on this
    // node.
    return GoPsiImplUtil.getOperator(this);
  }
}
