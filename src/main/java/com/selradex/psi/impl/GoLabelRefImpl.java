/*
 * PSI node for a use of a label by its bare name; reference lookup and resolution to the declared
 * label are both delegated to GoPsiImplUtil.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoLabelRef;
import com.selradex.psi.GoResolvable;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoLabelRefImpl extends GoCompositeElementImpl implements GoLabelRef {
  public GoLabelRefImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitLabelRef(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // GoVisitorBase visitors go to visitLabelRef; any other visitor gets the generic handling.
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
    // Both this and resolve may return null when GoPsiImplUtil finds no target.
    return GoPsiImplUtil.getReference(this);
  }

  @Override
  @Nullable
  public PsiElement resolve() {
    return GoPsiImplUtil.resolve(this);
  }

  @Override
  @Nullable
  public GoResolvable getResolvableQualifier() {
    // A label is written as a bare identifier with no qualifier, so this is always null.
    return null;
  }
}
