/*
 * PSI node for the operator of an assignment statement; it dispatches to visitAssignOp and exposes
 * the operator token in two ways.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoAssignOp;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoAssignOpImpl extends GoCompositeElementImpl implements GoAssignOp {
  public GoAssignOpImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitAssignOp(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public PsiElement getAssign() {
    // Finds only an ASSIGN token, so for a compound operator this may return null while
    // getOperator still returns a child.
    return findChildByType(GoTypes.ASSIGN);
  }

  @Override
  @Nullable
  public PsiElement getOperator() {
    // Returns the first child whatever its token type, so it covers compound operators as well as
    // plain assignment.
    return getFirstChild();
  }
}
