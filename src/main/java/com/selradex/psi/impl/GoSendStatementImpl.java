/*
 * Tree element for a channel send statement, giving the send-channel token, the GoExpression
 * children, and an optional left-hand expression list. getSendExpression is worked out by
 * GoPsiImplUtil rather than read from a fixed child, so changes to how the sent value is chosen
 * belong there.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoSendStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSendStatementImpl extends GoStatementImpl implements GoSendStatement {
  public GoSendStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitSendStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitSendStatement; any other visitor goes on to the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoExpression> getExpressionList() {
    // Every GoExpression child, not just one side of the arrow, so callers must not assume a
    // single item.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoExpression.class);
  }

  @Override
  @Nullable
  public GoLeftHandExprList getLeftHandExprList() {
    // Null when no GoLeftHandExprList child was parsed.
    return GoPsiTreeUtil.getChildOfType(this, GoLeftHandExprList.class);
  }

  @Override
  @NotNull
  public PsiElement getSendChannel() {
    // The arrow token is declared @NotNull and goes through notNullChild.
    return notNullChild(findChildByType(GoTypes.SEND_CHANNEL));
  }

  @Override
  @Nullable
  public GoExpression getSendExpression() {
    return GoPsiImplUtil.getSendExpression(this);
  }
}
