/*
 * PSI expression node for a basic literal token. Each getter looks for one token type among the
 * children and returns null when that kind is absent. A caller learns the literal's kind by
 * testing which getter gives a token.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoLiteral;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoLiteralImpl extends GoExpressionImpl implements GoLiteral {
  public GoLiteralImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitLiteral(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors outside GoVisitorBase get the plain handling of GoExpressionImpl.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public PsiElement getChar() {
    // Only seven token kinds are exposed here; a literal made of any other token type answers null
    // to every one of these getters.
    return findChildByType(GoTypes.CHAR);
  }

  @Override
  @Nullable
  public PsiElement getDecimali() {
    return findChildByType(GoTypes.DECIMALI);
  }

  @Override
  @Nullable
  public PsiElement getFloat() {
    return findChildByType(GoTypes.FLOAT);
  }

  @Override
  @Nullable
  public PsiElement getFloati() {
    return findChildByType(GoTypes.FLOATI);
  }

  @Override
  @Nullable
  public PsiElement getHex() {
    return findChildByType(GoTypes.HEX);
  }

  @Override
  @Nullable
  public PsiElement getInt() {
    return findChildByType(GoTypes.INT);
  }

  @Override
  @Nullable
  public PsiElement getOct() {
    return findChildByType(GoTypes.OCT);
  }
}
