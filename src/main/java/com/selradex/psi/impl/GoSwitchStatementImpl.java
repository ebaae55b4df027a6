/*
 * Statement element for a switch, made of a required GoSwitchStart child and an optional init
 * statement. It inherits the declaration and block getters of GoStatementImpl and overrides
 * getStatement only to document what that child is.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoSwitchStart;
import com.selradex.psi.GoSwitchStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSwitchStatementImpl extends GoStatementImpl implements GoSwitchStatement {
  public GoSwitchStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitSwitchStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitSwitchStatement; any other visitor goes on to GoStatementImpl.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoSwitchStart getSwitchStart() {
    // Declared @NotNull: the GoSwitchStart child is routed through notNullChild to match that
    // contract.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoSwitchStart.class));
  }

  @Override
  @Nullable
  public GoStatement getStatement() {
    // The case clauses hold their statements inside them, so the only direct statement child is
    // the init statement of the header.
    return GoPsiTreeUtil.getChildOfType(this, GoStatement.class);
  }
}
