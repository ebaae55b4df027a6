/*
 * PSI node for a comparison between template expressions, treated as an expression itself. It
 * exposes its operand subexpressions plus one nullable getter per comparison operator token. A
 * caller learns which operator the node holds by checking which getter returns non-null. Visitors
 * reach it through the accept overloads.
 */
package com.selradex.template.psi.impl;

import com.selradex.template.GoTemplateTypes;
import com.selradex.template.psi.GoTemplateConditionalExpr;
import com.selradex.template.psi.GoTemplateExpression;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTemplateConditionalExprImpl extends GoTemplateExpressionImpl implements GoTemplateConditionalExpr {
  public GoTemplateConditionalExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitConditionalExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only template-language visitors receive visitConditionalExpr. Any other visitor falls back
    // to the superclass.
    if (visitor instanceof GoTemplateVisitor) {
      accept((GoTemplateVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public List<GoTemplateExpression> getExpressionList() {
    // Returns the operands among the direct children, in source order. For children a, a LESS
    // token and b, the list is [a, b].
    return PsiTreeUtil.getChildrenOfTypeAsList(this, GoTemplateExpression.class);
  }

  @Override
  @Nullable
  public PsiElement getEq() {
    // Each operator getter searches the direct children for its own token type. It yields null
    // when that token is absent, so no getter is guaranteed to be non-null.
    return findChildByType(GoTemplateTypes.EQ);
  }

  @Override
  @Nullable
  public PsiElement getGreater() {
    return findChildByType(GoTemplateTypes.GREATER);
  }

  @Override
  @Nullable
  public PsiElement getGreaterOrEqual() {
    return findChildByType(GoTemplateTypes.GREATER_OR_EQUAL);
  }

  @Override
  @Nullable
  public PsiElement getLess() {
    // In the a, LESS, b case, this getter returns the token and the other five operator getters
    // return null.
    return findChildByType(GoTemplateTypes.LESS);
  }

  @Override
  @Nullable
  public PsiElement getLessOrEqual() {
    return findChildByType(GoTemplateTypes.LESS_OR_EQUAL);
  }

  @Override
  @Nullable
  public PsiElement getNotEq() {
    return findChildByType(GoTemplateTypes.NOT_EQ);
  }
}
