/*
 * PSI node for one clause of a select statement: a required head (GoCommCase), an optional colon
 * and the statements that follow. Visitors go through the accept pair, and the getters read the
 * children each time they are called.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoCommCase;
import com.selradex.psi.GoCommClause;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoCommClauseImpl extends GoCompositeElementImpl implements GoCommClause {
  public GoCommClauseImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitCommClause(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoCommCase getCommCase() {
    // The head is declared non-null, and the lookup passes through notNullChild instead of being
    // returned as is.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoCommCase.class));
  }

  @Override
  @NotNull
  public List<GoStatement> getStatementList() {
    // Statements come in child order; an empty clause body gives an empty list, not null.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoStatement.class);
  }

  @Override
  @Nullable
  public PsiElement getColon() {
    // Nullable, so a clause without its colon still yields a node.
    return findChildByType(GoTypes.COLON);
  }
}
