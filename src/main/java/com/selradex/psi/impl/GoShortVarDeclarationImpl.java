/*
 * Short variable declaration modelled as a GoVarSpecImpl, so it shares the GoVarSpecStub and the
 * var-spec accessors. GoTypeInference.getVarDefinitionType therefore types its names by the same
 * var-spec rules as an ordinary var declaration. It adds only the := token getter and its own
 * visitor entry point.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoVarSpecStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public class GoShortVarDeclarationImpl extends GoVarSpecImpl implements GoShortVarDeclaration {
  public GoShortVarDeclarationImpl(GoVarSpecStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoShortVarDeclarationImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitShortVarDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitShortVarDeclaration; any other visitor goes on to GoVarSpecImpl.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getVarAssign() {
    // The := token is declared @NotNull and is looked up through notNullChild.
    return notNullChild(findChildByType(GoTypes.VAR_ASSIGN));
  }
}
