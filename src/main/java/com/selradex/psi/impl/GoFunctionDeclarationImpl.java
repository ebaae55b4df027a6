/*
 * Named tree element for a func declaration, backed by a stub or a parsed node and built on the
 * shared function-or-method base. The base supplies result, result type and the function's own
 * type. Signature and type parameters are read with the stub-aware child lookup, while the body
 * block, keyword and name use plain tree lookups.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoTypeParameters;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoFunctionDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoFunctionDeclarationImpl extends GoFunctionOrMethodDeclarationImpl<GoFunctionDeclarationStub> implements GoFunctionDeclaration {
  public GoFunctionDeclarationImpl(GoFunctionDeclarationStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoFunctionDeclarationImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitFunctionDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoBlock getBlock() {
    // Null when the declaration has no body, which Go allows for a signature-only declaration.
    return GoPsiTreeUtil.getChildOfType(this, GoBlock.class);
  }

  @Override
  @Nullable
  public GoSignature getSignature() {
    return GoPsiTreeUtil.getStubChildOfType(this, GoSignature.class);
  }

  @Override
  @Nullable
  public GoTypeParameters getTypeParameters() {
    // Null unless the function declares type parameters, as in `func Map[T any](...)`.
    return GoPsiTreeUtil.getStubChildOfType(this, GoTypeParameters.class);
  }

  @Override
  @NotNull
  public PsiElement getFunc() {
    return notNullChild(findChildByType(GoTypes.FUNC));
  }

  @Override
  @NotNull
  public PsiElement getIdentifier() {
    // The name is required, so notNullChild is applied to the IDENTIFIER lookup.
    return notNullChild(findChildByType(GoTypes.IDENTIFIER));
  }
}
