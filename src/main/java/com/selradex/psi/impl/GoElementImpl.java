/*
 * PSI node for one element inside a composite literal's braces: a value, optionally preceded by a
 * key and a colon.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoElement;
import com.selradex.psi.GoKey;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoValue;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoElementImpl extends GoCompositeElementImpl implements GoElement {
  public GoElementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitElement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoKey getKey() {
    // For {X: 1} the key holds X and the value 1; for the unkeyed {1} the key and the colon are
    // null.
    return GoPsiTreeUtil.getChildOfType(this, GoKey.class);
  }

  @Override
  @Nullable
  public GoValue getValue() {
    return GoPsiTreeUtil.getChildOfType(this, GoValue.class);
  }

  @Override
  @Nullable
  public PsiElement getColon() {
    // The colon is found on its own, so code reading keyed elements should check it together with
    // getKey.
    return findChildByType(GoTypes.COLON);
  }
}
