/*
 * PSI node for the argument list of a builtin call, which may hold a type argument as well as
 * expressions, as in make([]int, 3). Go visitors are sent to visitBuiltinArgumentList, and the
 * getters read the type child, the expression children and the paren and triple-dot tokens. The
 * opening paren is required, while the other tokens and the type are nullable.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoBuiltinArgumentList;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoBuiltinArgumentListImpl extends GoCompositeElementImpl implements GoBuiltinArgumentList {
  public GoBuiltinArgumentListImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitBuiltinArgumentList(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoExpression> getExpressionList() {
    // For make([]int, 3) this list is [3], since the leading []int is a type child rather than an
    // expression.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoExpression.class);
  }

  @Override
  @Nullable
  public GoType getType() {
    // The first type child, such as []int in make([]int, 3), or null when the call passes only
    // expressions, as in len(s).
    return GoPsiTreeUtil.getChildOfType(this, GoType.class);
  }

  @Override
  @NotNull
  public PsiElement getLparen() {
    // The opening paren is required, so notNullChild is applied to the lookup.
    return notNullChild(findChildByType(GoTypes.LPAREN));
  }

  @Override
  @Nullable
  public PsiElement getRparen() {
    return findChildByType(GoTypes.RPAREN);
  }

  @Override
  @Nullable
  public PsiElement getTripleDot() {
    // Non-null for a spread argument such as append(a, b...).
    return findChildByType(GoTypes.TRIPLE_DOT);
  }
}
