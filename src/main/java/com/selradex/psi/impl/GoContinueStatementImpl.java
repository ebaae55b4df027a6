/*
 * PSI node for a continue statement: the required continue keyword and an optional label reference
 * naming the loop to continue.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoContinueStatement;
import com.selradex.psi.GoLabelRef;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoContinueStatementImpl extends GoStatementImpl implements GoContinueStatement {
  public GoContinueStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitContinueStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoLabelRef getLabelRef() {
    // Null for a bare continue; for continue outer it is the reference to the label outer, which
    // is resolved elsewhere.
    return GoPsiTreeUtil.getChildOfType(this, GoLabelRef.class);
  }

  @Override
  @NotNull
  public PsiElement getContinue() {
    // The keyword is declared non-null, so the lookup goes through notNullChild rather than being
    // returned raw.
    return notNullChild(findChildByType(GoTypes.CONTINUE));
  }
}
