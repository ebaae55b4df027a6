/*
 * PSI node for the head of a select clause: the case or default keyword and, when present, a
 * receive statement. Each getter searches the children afresh, so it reflects the current tree.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoCommCase;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoRecvStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoCommCaseImpl extends GoCompositeElementImpl implements GoCommCase {
  public GoCommCaseImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitCommCase(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoRecvStatement getRecvStatement() {
    // Null when the head holds no receive statement, as for default.
    return GoPsiTreeUtil.getChildOfType(this, GoRecvStatement.class);
  }

  @Override
  @Nullable
  public PsiElement getCase() {
    // getCase and getDefault are found independently, and a caller tells the two kinds of head
    // apart by which one is non-null.
    return findChildByType(GoTypes.CASE);
  }

  @Override
  @Nullable
  public PsiElement getDefault() {
    return findChildByType(GoTypes.DEFAULT);
  }
}
