/*
 * PSI node for an else branch: the required else keyword and, for an else-if chain, the nested if
 * statement.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoElseStatement;
import com.selradex.psi.GoIfStatement;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoElseStatementImpl extends GoStatementImpl implements GoElseStatement {
  public GoElseStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitElseStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoIfStatement getIfStatement() {
    // Null for a plain else { ... }; for else if x { ... } it is the following if statement.
    return GoPsiTreeUtil.getChildOfType(this, GoIfStatement.class);
  }

  @Override
  @NotNull
  public PsiElement getElse() {
    // Declared non-null; the keyword is looked up by token type on each call and passed through
    // notNullChild.
    return notNullChild(findChildByType(GoTypes.ELSE));
  }
}
