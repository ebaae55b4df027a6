/*
 * PSI statement node for a label, a colon and the statement the label is attached to.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoLabeledStatement;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoLabeledStatementImpl extends GoStatementImpl implements GoLabeledStatement {
  public GoLabeledStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitLabeledStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // GoVisitorBase visitors go to visitLabeledStatement; others get GoStatementImpl's handling.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoStatement getStatement() {
    // Nullable: the tree can hold a label and colon with no statement after them, so callers must
    // handle an absent statement.
    return GoPsiTreeUtil.getChildOfType(this, GoStatement.class);
  }

  @Override
  @NotNull
  public PsiElement getColon() {
    // The colon is treated as required, unlike the statement above.
    return notNullChild(findChildByType(GoTypes.COLON));
  }
}
