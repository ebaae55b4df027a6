/*
 * Tree element for the result part of a function signature, built either from the parsed tree or
 * from an EmptyStub that stores nothing but the element type. Callers read its contents through
 * getParameters and getType, which each return the first child of that kind through
 * GoPsiTreeUtil.getStubChildOfType, or null. The void test is decided by GoPsiImplUtil.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoParameters;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.EmptyStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoResultImpl extends GoStubbedElementImpl<EmptyStub<GoResult>> implements GoResult {
  /**
   * Used when the element is built from its stub instead of a parsed node.
   */
  public GoResultImpl(EmptyStub<GoResult> stub, IStubElementType type) {
    super(stub, type);
  }

  public GoResultImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitResult(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitResult; any other visitor goes on to the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoParameters getParameters() {
    return GoPsiTreeUtil.getStubChildOfType(this, GoParameters.class);
  }

  @Override
  @Nullable
  public GoType getType() {
    return GoPsiTreeUtil.getStubChildOfType(this, GoType.class);
  }

  @Override
  public boolean isVoid() {
    return GoPsiImplUtil.isVoid(this);
  }
}
