/*
 * Struct field tag whose required content is a string literal, so tag text is read and decoded
 * through the GoStringLiteral it returns.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoTag;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class GoTagImpl extends GoCompositeElementImpl implements GoTag {
  public GoTagImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTag(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitTag; any other visitor goes on to the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoStringLiteral getStringLiteral() {
    // Declared @NotNull; the literal child goes through notNullChild.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoStringLiteral.class));
  }
}
