/*
 * Tree element for an if statement, `if init; cond { ... } else ...`. The condition is the
 * expression child, and getCondition merely returns it. GoPsiImplUtil chooses the optional init
 * statement, while the else branch, the semicolon and the required if keyword are read from
 * children.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoElseStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoIfStatement;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoIfStatementImpl extends GoStatementImpl implements GoIfStatement {
  public GoIfStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitIfStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoElseStatement getElseStatement() {
    return GoPsiTreeUtil.getChildOfType(this, GoElseStatement.class);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
  }

  @Override
  @Nullable
  public GoStatement getStatement() {
    // Here getStatement means the init statement, and GoPsiImplUtil works it out instead of a
    // plain child lookup.
    return GoPsiImplUtil.getInitStatement(this);
  }

  @Override
  @Nullable
  public PsiElement getSemicolon() {
    // Present when an init statement precedes the condition, as in `if err := f(); err != nil`.
    return findChildByType(GoTypes.SEMICOLON);
  }

  @Override
  @NotNull
  public PsiElement getIf() {
    return notNullChild(findChildByType(GoTypes.IF));
  }

  @Override
  @Nullable
  public GoExpression getCondition() {
    // Same element as getExpression; it exists for callers that want the generic condition view.
    return getExpression();
  }
}
