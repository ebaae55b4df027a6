/*
 * Represents a type name reference that may be qualified. It holds an identifier, an optional dot
 * and an optional nested qualifier reference of the same kind. Reference creation, resolution and
 * type resolution all go through GoPsiImplUtil. The qualifier is also exposed as the resolvable
 * qualifier, which lets resolution move from this reference to the nested one.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoResolvable;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeReferenceExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeReferenceExpressionImpl extends GoStubbedElementImpl<GoTypeReferenceExpressionStub> implements GoTypeReferenceExpression {
  public GoTypeReferenceExpressionImpl(GoTypeReferenceExpressionStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoTypeReferenceExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeReferenceExpression(this);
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
  public PsiElement getDot() {
    // Returns null when there is no DOT child, which is the unqualified form.
    return findChildByType(GoTypes.DOT);
  }

  @Override
  @Nullable
  public GoTypeReferenceExpression getQualifier() {
    // The qualifier is a nested reference of this same type, found among the stub children, so it
    // can be read without the AST. It is null when there is none.
    return GoPsiTreeUtil.getStubChildOfType(this, GoTypeReferenceExpression.class);
  }

  @Override
  @Nullable
  public PsiReference getReference() {
    return GoPsiImplUtil.getReference(this);
  }

  @Override
  @Nullable
  public PsiElement resolve() {
    return GoPsiImplUtil.resolve(this);
  }

  @Override
  @Nullable
  public GoType resolveType() {
    return GoPsiImplUtil.resolveType(this);
  }

  @Override
  @Nullable
  public GoResolvable getResolvableQualifier() {
    // Returns the same object as getQualifier under the GoResolvable type, so it is null exactly
    // when getQualifier is null.
    return getQualifier();
  }
}
