/*
 * PSI node for a composite literal: a type part followed by an optional literal value in braces.
 * The type is either written out (a GoType child) or given by name (a GoTypeReferenceExpression
 * child), and getType merges both cases into one answer.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoCompositeLit;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoCompositeLitImpl extends GoExpressionImpl implements GoCompositeLit {
  public GoCompositeLitImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitCompositeLit(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoLiteralValue getLiteralValue() {
    return GoPsiTreeUtil.getChildOfType(this, GoLiteralValue.class);
  }

  /**
   * The literal type as written; for a type name (the literal's own child) the type it resolves to.
   */
  @Override
  @Nullable
  public GoType getType() {
    // Trace: for []int{1} the GoType child is found and returned as written; for Point{1, 2} there
    // is no GoType child, so the reference Point is resolved; with neither child, the result is
    // null.
    GoType type = GoPsiTreeUtil.getChildOfType(this, GoType.class);
    GoTypeReferenceExpression reference = getTypeReferenceExpression();
    // A GoType child wins even when a type reference is also present.
    return type != null || reference == null ? type : reference.resolveType();
  }

  @Override
  @Nullable
  public GoTypeReferenceExpression getTypeReferenceExpression() {
    // Null when there is no type name child; getType then relies on the GoType child.
    return GoPsiTreeUtil.getChildOfType(this, GoTypeReferenceExpression.class);
  }
}
