/*
 * Represents a pointer type *T, buildable from a stub or a parse tree. The star token is required,
 * while the pointee can be missing in code still being typed. getActualType returns the pointee,
 * whereas for a parenthesized type it strips the parentheses.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoPointerType;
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

public class GoPointerTypeImpl extends GoTypeImpl implements GoPointerType {
  public GoPointerTypeImpl(GoTypeStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoPointerTypeImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitPointerType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoType getType() {
    // The first stub-aware type child, so it works from stubs; null for a lone "*".
    return GoPsiTreeUtil.getStubChildOfType(this, GoType.class);
  }

  @Override
  @NotNull
  public PsiElement getMul() {
    return notNullChild(findChildByType(GoTypes.MUL));
  }

  @Override
  @Nullable
  public GoType getActualType() {
    // Dereferences one level only: **T gives *T, and a missing pointee gives null.
    return GoPsiImplUtil.getActualType(this);
  }
}
