/*
 * Base stub-backed PSI element for Go type nodes. Visitor dispatch goes to visitType, and the
 * type-reference child is found by a stub-aware lookup. Underlying type, deeper-traversal checks,
 * assignability, resolution and presentation text are all delegated to static helpers in
 * GoPsiImplUtil with this element as the argument. Subclasses such as GoSpecTypeImpl override
 * accept(GoVisitorBase) to reach their own visit method.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeImpl extends GoStubbedElementImpl<GoTypeStub> implements GoType {
  public GoTypeImpl(GoTypeStub stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public GoTypeImpl(ASTNode node) {
    super(node);
  }

  /**
   * The PsiElementVisitor overload calls this method virtually, so a subclass override here takes
   * effect for both entry points.
   */
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoTypeReferenceExpression getTypeReferenceExpression() {
    // Null when the type has no type-reference child.
    return GoPsiTreeUtil.getStubChildOfType(this, GoTypeReferenceExpression.class);
  }

  @NotNull
  @Override
  public GoType getUnderlyingType() {
    return GoPsiImplUtil.getUnderlyingType(this);
  }

  @Override
  public boolean shouldGoDeeper() {
    return GoPsiImplUtil.shouldGoDeeper(this);
  }

  @Override
  public boolean isAssignableFrom(GoType target) {
    // This type is passed as the first argument and target as the second, so argument order in the
    // helper decides which side receives the assignment.
    return GoPsiImplUtil.isAssignableFrom(this, target);
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    return GoPsiImplUtil.resolve(this);
  }

  @NotNull
  @Override
  public String getPresentationText() {
    return GoPsiImplUtil.getPresentationText(this);
  }
}
