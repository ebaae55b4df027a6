/*
 * Common tree element for Go expressions; function literals and index expressions extend it. Type,
 * constant value, parenthesis unwrapping and constness are each answered by a static helper given
 * this element, so subclasses get them without overriding.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.util.Value;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of all expressions; type and value questions go to GoPsiImplUtil.
 */
public class GoExpressionImpl extends GoCompositeElementImpl implements GoExpression {
  public GoExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not GoVisitorBase get the superclass's generic treatment.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Nullable
  @Override
  public GoType getGoType(@Nullable ResolveState context) {
    // The context may be null and is passed to the helper unchanged.
    return GoPsiImplUtil.getGoType(this, context);
  }

  @Nullable
  @Override
  public Value getValue() {
    return GoPsiImplUtil.getValue(this);
  }

  @Nullable
  @Override
  public GoExpression unwrapParentheses() {
    return GoPsiImplUtil.unwrapParentheses(this);
  }

  @Override
  public boolean isConstant() {
    return GoPsiImplUtil.isConstant(this);
  }

  @Override
  public boolean shouldGoDeeper() {
    // Every expression answers false here; a subclass must override to answer otherwise.
    return false;
  }
}
