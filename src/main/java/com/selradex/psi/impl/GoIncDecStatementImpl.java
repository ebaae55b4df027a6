/*
 * Tree element for an increment or decrement statement such as `i++` or `i--`. The operand is a
 * required expression child. The two operators are told apart only by whether a ++ token is
 * present.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoIncDecStatement;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoIncDecStatementImpl extends GoStatementImpl implements GoIncDecStatement {
  public GoIncDecStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitIncDecStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoExpression getExpression() {
    // The operand is required, so notNullChild is applied to the expression lookup.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoExpression.class));
  }

  @Override
  @Nullable
  public PsiElement getPlusPlus() {
    // Null means the operator is not ++, as in `i--`.
    return findChildByType(GoTypes.PLUS_PLUS);
  }
}
