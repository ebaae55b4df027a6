/*
 * Tree element for a Go for statement. Its header is read through three optional accessors: a bare
 * condition expression (`for x < n`), a three-part for clause, or a range clause. The for keyword
 * itself is required.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoForClause;
import com.selradex.psi.GoForStatement;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoRangeClause;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoForStatementImpl extends GoStatementImpl implements GoForStatement {
  public GoForStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitForStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    // Use this for the bare-condition form; clause headers are reached through getForClause or
    // getRangeClause.
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
  }

  @Override
  @Nullable
  public GoForClause getForClause() {
    return GoPsiTreeUtil.getChildOfType(this, GoForClause.class);
  }

  @Override
  @Nullable
  public GoRangeClause getRangeClause() {
    return GoPsiTreeUtil.getChildOfType(this, GoRangeClause.class);
  }

  @Override
  @NotNull
  public PsiElement getFor() {
    // The for keyword is required, so its lookup goes through notNullChild.
    return notNullChild(findChildByType(GoTypes.FOR));
  }
}
