/*
 * Expression element for the bracket forms `a[i]`, `a[lo:hi]` and `a[lo:hi:max]`, and for types
 * written inside brackets. All expression children come back together from getExpressionList, so
 * GoPsiImplUtil separates the base from the index slots. Bracketed types have their own accessors.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoIndexOrSliceExpr;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Trinity;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoIndexOrSliceExprImpl extends GoExpressionImpl implements GoIndexOrSliceExpr {
  public GoIndexOrSliceExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitIndexOrSliceExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoExpression> getExpressionList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoExpression.class);
  }

  @Override
  @Nullable
  public GoType getType() {
    // Types written between the brackets are kept apart from the expressions; getTypeList gives
    // all of them.
    return GoPsiTreeUtil.getChildOfType(this, GoType.class);
  }

  @Override
  @NotNull
  public List<GoType> getTypeList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoType.class);
  }

  @Override
  @NotNull
  public PsiElement getLbrack() {
    // The opening bracket is required, while the closing one is nullable and may be absent.
    return notNullChild(findChildByType(GoTypes.LBRACK));
  }

  @Override
  @Nullable
  public PsiElement getRbrack() {
    return findChildByType(GoTypes.RBRACK);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    // The operand being indexed, for example `a` in `a[i]`, picked out by GoPsiImplUtil.
    return GoPsiImplUtil.getExpression(this);
  }

  @Override
  @NotNull
  public Trinity<GoExpression, GoExpression, GoExpression> getIndices() {
    // Returns IntelliJ's Trinity, a holder of three values, so a single call gives up to three
    // index expressions; GoPsiImplUtil decides what goes in each slot.
    return GoPsiImplUtil.getIndices(this);
  }
}
