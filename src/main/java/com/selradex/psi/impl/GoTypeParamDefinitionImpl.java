/*
 * Models a type parameter definition as a named, stub-backed element. It can be built from an
 * index stub or an AST node, sends Go visitors to visitTypeParamDefinition, and hands type
 * computation to GoPsiImplUtil.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeParamDefinition;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeParamDefinitionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeParamDefinitionImpl extends GoNamedElementImpl<GoTypeParamDefinitionStub> implements GoTypeParamDefinition {
  public GoTypeParamDefinitionImpl(GoTypeParamDefinitionStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoTypeParamDefinitionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeParamDefinition(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getIdentifier() {
    // findChildByType yields null when no IDENTIFIER child exists. The result passes through
    // notNullChild so the method can be declared non-null.
    return notNullChild(findChildByType(GoTypes.IDENTIFIER));
  }

  @Override
  @Nullable
  public GoType getGoTypeInner(@Nullable ResolveState context) {
    // The resolve context may be null and is passed unchanged to the shared helper, which does all
    // of the work.
    return GoPsiImplUtil.getGoTypeInner(this, context);
  }
}
