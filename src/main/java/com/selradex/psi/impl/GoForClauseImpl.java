/*
 * Tree element for the three-part header of a for loop, `init; cond; post`. The condition is the
 * expression child. The init and post statements share one statement list, and GoPsiImplUtil picks
 * out which one is which.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoForClause;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoForClauseImpl extends GoCompositeElementImpl implements GoForClause {
  public GoForClauseImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitForClause(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
  }

  @Override
  @NotNull
  public List<GoStatement> getStatementList() {
    // Holds the init and post statements together in tree order, so a lone entry could be either
    // one; use the two getters below to tell them apart.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoStatement.class);
  }

  @Override
  @Nullable
  public GoStatement getInitStatement() {
    // Nullable: a header such as `for ; i < n; i++` has no init statement.
    return GoPsiImplUtil.getInitStatement(this);
  }

  @Override
  @Nullable
  public GoStatement getPostStatement() {
    return GoPsiImplUtil.getPostStatement(this);
  }
}
