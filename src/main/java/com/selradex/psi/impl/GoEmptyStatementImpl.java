/*
 * PSI node for an empty Go statement. It adds nothing to GoStatementImpl except visitor dispatch:
 * Go visitors go to visitEmptyStatement, and any other visitor gets the inherited handling.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoEmptyStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class GoEmptyStatementImpl extends GoStatementImpl implements GoEmptyStatement {
  public GoEmptyStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitEmptyStatement(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }
}
