/*
 * Tree element for the opening part of a switch, holding the switch keyword. GoSwitchStatementImpl
 * reaches it through getSwitchStart.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoSwitchStart;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class GoSwitchStartImpl extends GoCompositeElementImpl implements GoSwitchStart {
  public GoSwitchStartImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitSwitchStart(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitSwitchStart; any other visitor goes on to the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getSwitch() {
    // The keyword is declared @NotNull and is looked up through notNullChild.
    return notNullChild(findChildByType(GoTypes.SWITCH));
  }
}
