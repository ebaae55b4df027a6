/*
 * Tree element for a function type such as `func(int) string`, stub-backed like the other type
 * elements. It offers the same function-like accessors as literals and declarations, getting
 * result and result type from GoPsiImplUtil. It has no body.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoFunctionTypeImpl extends GoTypeImpl implements GoFunctionType {
  public GoFunctionTypeImpl(GoTypeStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoFunctionTypeImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitFunctionType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoSignature getSignature() {
    // Read with the stub-aware lookup, as function declarations do.
    return GoPsiTreeUtil.getStubChildOfType(this, GoSignature.class);
  }

  @Override
  @NotNull
  public PsiElement getFunc() {
    return notNullChild(findChildByType(GoTypes.FUNC));
  }

  @Override
  @Nullable
  public GoResult getResult() {
    // The same helper that serves function literals and declarations.
    return GoPsiImplUtil.getResult(this);
  }

  @Override
  @Nullable
  public GoType getResultType() {
    return GoPsiImplUtil.getResultType(this);
  }

  @Override
  @Nullable
  public GoBlock getBlockIfExists() {
    // Always null, because a function type has no body; callers that accept any function-like
    // element get null here instead of a block.
    return null;
  }
}
