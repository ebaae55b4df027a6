/*
 * Tree element for Go's fallthrough statement. It exposes no children, so its only behaviour is
 * visitor dispatch: GoVisitorBase visitors get visitFallthroughStatement, and others get the
 * generic statement handling.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoFallthroughStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class GoFallthroughStatementImpl extends GoStatementImpl implements GoFallthroughStatement {
  public GoFallthroughStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitFallthroughStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }
}
