/*
 * PSI element for a channel type, built either from a stub or from a parsed AST node. Its element
 * type comes from a GoType stub child, while the chan keyword and the send-direction token are
 * looked up among the AST children. The direction is worked out by a shared helper from this
 * element.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoChannelType;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoChannelTypeImpl extends GoTypeImpl implements GoChannelType {
  public GoChannelTypeImpl(GoTypeStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoChannelTypeImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitChannelType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors of GoVisitorBase get the channel-specific callback, and any other visitor falls
    // back to the generic handling in the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoType getType() {
    return GoPsiTreeUtil.getStubChildOfType(this, GoType.class);
  }

  @Override
  @Nullable
  public PsiElement getSendChannel() {
    return findChildByType(GoTypes.SEND_CHANNEL);
  }

  @Override
  @Nullable
  public PsiElement getChan() {
    return findChildByType(GoTypes.CHAN);
  }

  @NotNull
  @Override
  public GoPsiImplUtil.ChannelDirection getDirection() {
    return GoPsiImplUtil.getDirection(this);
  }

}
