/*
 * Tree element for one clause of an expression switch: either a case with its expression list or
 * default, followed by a colon and the body's statements. Every accessor reads the current child
 * elements and tokens, and nothing is cached.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExprCaseClause;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoExprCaseClauseImpl extends GoCompositeElementImpl implements GoExprCaseClause {
  public GoExprCaseClauseImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitExprCaseClause(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Double dispatch: a GoVisitorBase visitor gets the typed visitExprCaseClause call, and any
    // other visitor falls back to the superclass's generic handling.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoExpression> getExpressionList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoExpression.class);
  }

  @Override
  @NotNull
  public List<GoStatement> getStatementList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoStatement.class);
  }

  @Override
  @Nullable
  public PsiElement getColon() {
    return findChildByType(GoTypes.COLON);
  }

  @Override
  @Nullable
  public PsiElement getCase() {
    // Both getCase and getDefault are nullable, so callers must handle a clause where either one,
    // or the colon, is absent.
    return findChildByType(GoTypes.CASE);
  }

  @Override
  @Nullable
  public PsiElement getDefault() {
    return findChildByType(GoTypes.DEFAULT);
  }
}
