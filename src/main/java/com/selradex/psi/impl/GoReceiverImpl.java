/*
 * The stub-backed named PSI element for a method receiver, such as the (l *List[T]) of a method
 * declaration. The receiver's type is read with a stub-aware child lookup, and its parentheses,
 * comma and name are read as tokens from the AST. The inner Go type is computed by GoPsiImplUtil.
 * GoReference uses the receiver's name and type arguments as declarations visible inside the
 * method.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoReceiverStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoReceiverImpl extends GoNamedElementImpl<GoReceiverStub> implements GoReceiver {
  public GoReceiverImpl(GoReceiverStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoReceiverImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitReceiver(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A GoVisitorBase is sent to visitReceiver; every other visitor gets the superclass behaviour.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoType getType() {
    // The type is read through GoPsiTreeUtil's stub-aware lookup, not through findChildByType as
    // the tokens below are.
    return GoPsiTreeUtil.getStubChildOfType(this, GoType.class);
  }

  @Override
  @Nullable
  public PsiElement getComma() {
    return findChildByType(GoTypes.COMMA);
  }

  @Override
  @NotNull
  public PsiElement getLparen() {
    return notNullChild(findChildByType(GoTypes.LPAREN));
  }

  @Override
  @Nullable
  public PsiElement getRparen() {
    return findChildByType(GoTypes.RPAREN);
  }

  @Override
  @Nullable
  public PsiElement getIdentifier() {
    // Null for an unnamed receiver such as func (T) M(); GoReference.processSignatureOwner checks
    // for this before exposing the receiver's name.
    return findChildByType(GoTypes.IDENTIFIER);
  }

  @Override
  @Nullable
  public GoType getGoTypeInner(@Nullable ResolveState context) {
    return GoPsiImplUtil.getGoTypeInner(this, context);
  }
}
