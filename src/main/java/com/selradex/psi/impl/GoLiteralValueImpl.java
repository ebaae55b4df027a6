/*
 * PSI node for the braced element list of a composite literal, exposing its elements and braces.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoElement;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoLiteralValueImpl extends GoCompositeElementImpl implements GoLiteralValue {
  public GoLiteralValueImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitLiteralValue(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // GoVisitorBase visitors reach visitLiteralValue; others get the superclass handling.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoElement> getElementList() {
    // Empty list when the braces enclose no elements.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoElement.class);
  }

  @Override
  @NotNull
  public PsiElement getLbrace() {
    // The opening brace is required while the closing one is nullable, so a literal with no
    // closing brace still yields a node with its elements.
    return notNullChild(findChildByType(GoTypes.LBRACE));
  }

  @Override
  @Nullable
  public PsiElement getRbrace() {
    return findChildByType(GoTypes.RBRACE);
  }
}
