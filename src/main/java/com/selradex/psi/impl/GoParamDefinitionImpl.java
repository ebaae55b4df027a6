/*
 * Represents one named parameter of a signature, such as xs in "func f(xs ...int)". Its type and
 * its variadic flag come from the enclosing parameter declaration, through GoPsiImplUtil.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoParamDefinitionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoParamDefinitionImpl extends GoNamedElementImpl<GoParamDefinitionStub> implements GoParamDefinition {
  public GoParamDefinitionImpl(GoParamDefinitionStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoParamDefinitionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitParamDefinition(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getIdentifier() {
    return notNullChild(findChildByType(GoTypes.IDENTIFIER));
  }

  @Override
  @Nullable
  public GoType getGoTypeInner(@Nullable ResolveState context) {
    // Delegates to GoTypeInference.getParamDefinitionType, which gives a variadic ...T parameter
    // the type []T inside the function.
    return GoPsiImplUtil.getGoTypeInner(this, context);
  }

  @Override
  public boolean isVariadic() {
    // True only when the parent is a GoParameterDeclaration that reports itself variadic; a
    // definition outside such a parent gives false.
    return GoPsiImplUtil.isVariadic(this);
  }
}
