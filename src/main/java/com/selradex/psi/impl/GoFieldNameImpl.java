/*
 * Tree element for a field name that refers to a field; its identifier is required. It acts as a
 * resolvable reference: the reference object comes from GoPsiImplUtil.getReference and the
 * resolved target from GoPsiImplUtil.resolve.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoFieldName;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoResolvable;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoFieldNameImpl extends GoCompositeElementImpl implements GoFieldName {
  public GoFieldNameImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitFieldName(this);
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
  public PsiReference getReference() {
    return GoPsiImplUtil.getReference(this);
  }

  @Override
  @Nullable
  public GoReferenceExpression getQualifier() {
    // Both qualifier getters return null for every field name, so code that treats it like a
    // reference expression sees an unqualified name.
    return null;
  }

  @Override
  @Nullable
  public GoResolvable getResolvableQualifier() {
    return null;
  }

  @Override
  @Nullable
  public PsiElement resolve() {
    return GoPsiImplUtil.resolve(this);
  }
}
