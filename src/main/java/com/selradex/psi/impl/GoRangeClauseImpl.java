/*
 * The PSI element for the range clause of a Go for statement, built either from a stub or from an
 * AST node and inheriting its variable-spec behaviour from GoVarSpecImpl. A GoVisitorBase is sent
 * to visitRangeClause, and any other visitor falls back to the superclass. Keyword tokens are
 * looked up among the node's children, while the ranged expression and both expression lists are
 * computed by GoPsiImplUtil.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoRangeClause;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoVarSpecStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoRangeClauseImpl extends GoVarSpecImpl implements GoRangeClause {
  public GoRangeClauseImpl(GoVarSpecStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoRangeClauseImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitRangeClause(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only a GoVisitorBase knows visitRangeClause; without the superclass fallback, generic
    // visitors would never see this element.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getRange() {
    // The accessor is declared @NotNull, so the lookup goes through notNullChild instead of
    // returning the nullable search result directly.
    return notNullChild(findChildByType(GoTypes.RANGE));
  }

  @Override
  @Nullable
  public PsiElement getVarAssign() {
    return findChildByType(GoTypes.VAR_ASSIGN);
  }

  @Override
  @Nullable
  public GoExpression getRangeExpression() {
    return GoPsiImplUtil.getRangeExpression(this);
  }

  @Override
  @NotNull
  public List<GoExpression> getLeftExpressionsList() {
    return GoPsiImplUtil.getLeftExpressionsList(this);
  }

  @Override
  @NotNull
  public List<GoExpression> getRightExpressionsList() {
    return GoPsiImplUtil.getRightExpressionsList(this);
  }
}
