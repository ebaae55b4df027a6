/*
 * PSI node for a Go reference expression: an identifier, optionally preceded by a qualifier
 * expression and a dot. Child accessors read this node's own children, while reference lookup,
 * resolution, the resolvable qualifier and read/write access are handed to static helpers in
 * GoPsiImplUtil with this node as argument. Go visitors are routed to visitReferenceExpression.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoResolvable;
import com.selradex.psi.GoVisitorBase;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoReferenceExpressionImpl extends GoExpressionImpl implements GoReferenceExpression {
  public GoReferenceExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitReferenceExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not a GoVisitorBase fall back to the superclass's generic PSI visiting.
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
    // Null when the expression has no qualifier, as for a bare identifier.
    return findChildByType(GoTypes.DOT);
  }

  @Override
  @Nullable
  public GoExpression getQualifier() {
    // Any child GoExpression is the qualifier written before the dot; with none, the result is
    // null.
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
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
  public GoResolvable getResolvableQualifier() {
    return GoPsiImplUtil.getResolvableQualifier(this);
  }

  @Override
  @NotNull
  public ReadWriteAccessDetector.Access getReadWriteAccess() {
    return GoPsiImplUtil.getReadWriteAccess(this);
  }
}
