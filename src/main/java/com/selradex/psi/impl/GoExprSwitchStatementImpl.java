/*
 * Tree element for a Go expression switch, `switch init; tag { case ... }`, built on the general
 * switch statement element. The tag expression, the case clauses and the brace and semicolon
 * tokens are read from children. getCondition and getInitStatement give the generic switch views
 * by delegating to getExpression and to the inherited getStatement.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExprCaseClause;
import com.selradex.psi.GoExprSwitchStatement;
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

public class GoExprSwitchStatementImpl extends GoSwitchStatementImpl implements GoExprSwitchStatement {
  public GoExprSwitchStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitExprSwitchStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not GoVisitorBase go to GoSwitchStatementImpl's accept rather than
    // straight to the generic element.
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
  public List<GoExprCaseClause> getExprCaseClauseList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoExprCaseClause.class);
  }

  @Override
  @NotNull
  public PsiElement getLbrace() {
    // The opening brace is required, so it is declared not null and passed through notNullChild.
    // The closing brace below stays nullable.
    return notNullChild(findChildByType(GoTypes.LBRACE));
  }

  @Override
  @Nullable
  public PsiElement getRbrace() {
    return findChildByType(GoTypes.RBRACE);
  }

  @Override
  @Nullable
  public PsiElement getSemicolon() {
    // In Go this semicolon separates an init statement from the tag, so it appears only when an
    // init statement is written.
    return findChildByType(GoTypes.SEMICOLON);
  }

  @Override
  @Nullable
  public GoExpression getCondition() {
    // With no tag, as in `switch { ... }`, this returns null.
    return getExpression();
  }

  @Override
  @Nullable
  public GoStatement getInitStatement() {
    return getStatement();
  }
}
