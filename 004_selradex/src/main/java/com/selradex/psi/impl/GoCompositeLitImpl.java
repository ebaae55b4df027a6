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

  @Override
  @Nullable
  public GoType getType() {
    return GoPsiTreeUtil.getChildOfType(this, GoType.class);
  }

  @Override
  @Nullable
  public GoTypeReferenceExpression getTypeReferenceExpression() {
    return GoPsiImplUtil.getTypeReference(this);
  }
}
