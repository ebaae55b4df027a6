/*
 * Named PSI element for an embedded struct field, built either from a stub or from an AST node.
 * Its type child is found with GoPsiTreeUtil.getStubChildOfType, while the star token is searched
 * with findChildByType. The name, identifier, type reference and resolved type are all computed by
 * GoPsiImplUtil, so this class only routes calls and visitor dispatch.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoAnonymousFieldDefinition;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoAnonymousFieldDefinitionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoAnonymousFieldDefinitionImpl extends GoNamedElementImpl<GoAnonymousFieldDefinitionStub> implements GoAnonymousFieldDefinition {
  public GoAnonymousFieldDefinitionImpl(GoAnonymousFieldDefinitionStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoAnonymousFieldDefinitionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitAnonymousFieldDefinition(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoType getType() {
    // The type child is required, and notNullChild is applied to the lookup so the result matches
    // the NotNull contract.
    return notNullChild(GoPsiTreeUtil.getStubChildOfType(this, GoType.class));
  }

  @Override
  @Nullable
  public PsiElement getMul() {
    // The MUL token is present for a pointer embedding such as *T and absent for a plain T.
    return findChildByType(GoTypes.MUL);
  }

  @Override
  @Nullable
  public PsiElement getIdentifier() {
    // Nullable here, while GoVarDefinition declares its identifier as NotNull.
    return GoPsiImplUtil.getIdentifier(this);
  }

  @Override
  @Nullable
  public String getName() {
    return GoPsiImplUtil.getName(this);
  }

  @Override
  @Nullable
  public GoTypeReferenceExpression getTypeReferenceExpression() {
    return GoPsiImplUtil.getTypeReferenceExpression(this);
  }

  @Override
  @Nullable
  public GoType getGoTypeInner(@Nullable ResolveState context) {
    // The context, which may be null, is passed on unchanged to GoPsiImplUtil.
    return GoPsiImplUtil.getGoTypeInner(this, context);
  }
}
