/*
 * Type switch statement element, a specialization of the general switch statement element. It
 * exposes its guard, its type case clauses, and its brace and semicolon tokens through child
 * lookups. It also routes Go visitors to the type-switch callback instead of the inherited switch
 * dispatch.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoTypeCaseClause;
import com.selradex.psi.GoTypeSwitchGuard;
import com.selradex.psi.GoTypeSwitchStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeSwitchStatementImpl extends GoSwitchStatementImpl implements GoTypeSwitchStatement {
  public GoTypeSwitchStatementImpl(ASTNode node) {
    super(node);
  }

  /**
   * Overriding the superclass's Go-visitor dispatch makes visitors receive
   * visitTypeSwitchStatement for this element.
   */
  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeSwitchStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A non-Go visitor bypasses the override above and gets the superclass accept.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoTypeSwitchGuard getTypeSwitchGuard() {
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoTypeSwitchGuard.class));
  }

  @Override
  @NotNull
  public List<GoTypeCaseClause> getTypeCaseClauseList() {
    // The list is empty when the switch has no case clauses.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoTypeCaseClause.class);
  }

  @Override
  @NotNull
  public PsiElement getLbrace() {
    // Only the left brace is required; getRbrace and getSemicolon return null when their token is
    // not present among the children.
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
    return findChildByType(GoTypes.SEMICOLON);
  }
}
