/*
 * Named PSI element for one entry of an interface body, which holds either a signature with a name
 * or a type reference. The signature and type reference are read as stub children, so they are
 * available from the index without parsing. The name, result and type come from GoPsiImplUtil, and
 * the name overrides the stub-or-identifier logic of GoNamedElementImpl. No block is ever
 * returned, because a method spec has no body.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoMethodSpecStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoMethodSpecImpl extends GoNamedElementImpl<GoMethodSpecStub> implements GoMethodSpec {
  public GoMethodSpecImpl(GoMethodSpecStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoMethodSpecImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitMethodSpec(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only GoVisitorBase visitors reach visitMethodSpec.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoSignature getSignature() {
    return GoPsiTreeUtil.getStubChildOfType(this, GoSignature.class);
  }

  @Override
  @Nullable
  public GoTypeReferenceExpression getTypeReferenceExpression() {
    return GoPsiTreeUtil.getStubChildOfType(this, GoTypeReferenceExpression.class);
  }

  @Override
  @Nullable
  public PsiElement getIdentifier() {
    // Nullable: when this is null, GoNamedElementImpl reports the element's own text offset and
    // setName leaves the tree unchanged.
    return findChildByType(GoTypes.IDENTIFIER);
  }

  @Override
  @Nullable
  public GoType getGoTypeInner(@Nullable ResolveState context) {
    // GoNamedElementImpl.getGoType routes here, so this is the single place the spec's type is
    // computed.
    return GoPsiImplUtil.getGoTypeInner(this, context);
  }

  @Override
  @Nullable
  public String getName() {
    // Replaces the inherited stub-or-identifier name lookup with GoPsiImplUtil's handling for
    // method specs.
    return GoPsiImplUtil.getName(this);
  }

  @Override
  @Nullable
  public GoResult getResult() {
    return GoPsiImplUtil.getResult(this);
  }

  @Override
  @Nullable
  public GoType getResultType() {
    // Both result getters delegate to GoPsiImplUtil and may be null, for example when there is no
    // signature to read a result from.
    return GoPsiImplUtil.getResultType(this);
  }

  @Override
  @Nullable
  public GoBlock getBlockIfExists() {
    return null;
  }
}
