/*
 * PSI type node for Go array and slice types, built either from a GoTypeStub or from an AST node.
 * The element type is found with the stub-aware child lookup, while the length expression and the
 * bracket and triple-dot tokens are searched among the node's children. Whether the type is an
 * array, and its length, are computed by GoPsiImplUtil.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoArrayOrSliceTypeImpl extends GoTypeImpl implements GoArrayOrSliceType {
  public GoArrayOrSliceTypeImpl(GoTypeStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoArrayOrSliceTypeImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitArrayOrSliceType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    // The length expression: for [4]int this is 4, while []int and [...]int have no expression
    // child, so the result is null.
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
  }

  @Override
  @NotNull
  public GoType getType() {
    // The element type, int in [4]int, is found with the stub-aware lookup, unlike the length
    // expression above.
    return notNullChild(GoPsiTreeUtil.getStubChildOfType(this, GoType.class));
  }

  @Override
  @NotNull
  public PsiElement getLbrack() {
    // The opening bracket is required, so notNullChild is applied; the closing bracket may be
    // absent.
    return notNullChild(findChildByType(GoTypes.LBRACK));
  }

  @Override
  @Nullable
  public PsiElement getRbrack() {
    return findChildByType(GoTypes.RBRACK);
  }

  @Override
  @Nullable
  public PsiElement getTripleDot() {
    // Non-null for the [...]T form, whose length comes from its composite literal rather than from
    // an expression.
    return findChildByType(GoTypes.TRIPLE_DOT);
  }

  @Override
  public boolean isArray() {
    // Delegated to GoPsiImplUtil, which decides from this node's children.
    return GoPsiImplUtil.isArray(this);
  }

  @Override
  public int getLength() {
    // Delegated to GoPsiImplUtil; the returned number is whatever that utility derives for this
    // node.
    return GoPsiImplUtil.getLength(this);
  }
}
