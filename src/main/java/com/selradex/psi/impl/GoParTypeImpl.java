/*
 * Represents a parenthesized type such as (T) or ((*T)), buildable from a stub or from a parse
 * tree. getType returns the type directly inside the parentheses. getActualType removes every
 * layer of parentheses, so ((*T)) resolves to *T.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoParType;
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

public class GoParTypeImpl extends GoTypeImpl implements GoParType {
  public GoParTypeImpl(GoTypeStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoParTypeImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitParType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoType getType() {
    // Looks the inner type up among stub-aware children, so this works when the element was built
    // from a stub.
    return notNullChild(GoPsiTreeUtil.getStubChildOfType(this, GoType.class));
  }

  @Override
  @NotNull
  public PsiElement getLparen() {
    return notNullChild(findChildByType(GoTypes.LPAREN));
  }

  @Override
  @NotNull
  public PsiElement getRparen() {
    return notNullChild(findChildByType(GoTypes.RPAREN));
  }

  @Override
  @Nullable
  public GoType getActualType() {
    // GoPsiImplUtil.unwrapPar keeps taking the inner stub child while the result is still a
    // GoParType, so "((int))" gives int, and empty parentheses give null.
    return GoPsiImplUtil.getActualType(this);
  }
}
