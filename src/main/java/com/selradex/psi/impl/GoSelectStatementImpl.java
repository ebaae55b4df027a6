/*
 * Tree element for a select statement: the select keyword, its braces and the communication
 * clauses between them. The brace getters are nullable, so callers must handle a statement whose
 * braces are absent. Only the keyword getter is declared @NotNull.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoCommClause;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoSelectStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSelectStatementImpl extends GoStatementImpl implements GoSelectStatement {
  public GoSelectStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitSelectStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitSelectStatement; any other visitor goes on to the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoCommClause> getCommClauseList() {
    // One entry per GoCommClause child; empty for select {}.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoCommClause.class);
  }

  @Override
  @Nullable
  public PsiElement getLbrace() {
    return findChildByType(GoTypes.LBRACE);
  }

  @Override
  @Nullable
  public PsiElement getRbrace() {
    return findChildByType(GoTypes.RBRACE);
  }

  @Override
  @NotNull
  public PsiElement getSelect() {
    // Routed through notNullChild to honour the @NotNull contract, unlike the nullable brace
    // getters.
    return notNullChild(findChildByType(GoTypes.SELECT));
  }
}
