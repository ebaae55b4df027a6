/*
 * Named PSI element for a label declaration, built from a stub or from the tree; its name, scope,
 * rename and offset come from GoNamedElementImpl, which reads the identifier returned here.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoLabelDefinition;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoLabelDefinitionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public class GoLabelDefinitionImpl extends GoNamedElementImpl<GoLabelDefinitionStub> implements GoLabelDefinition {
  public GoLabelDefinitionImpl(GoLabelDefinitionStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoLabelDefinitionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitLabelDefinition(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only GoVisitorBase visitors reach visitLabelDefinition; all others get the superclass
    // handling.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getIdentifier() {
    // Treated as always present, because GoNamedElementImpl derives the name, text offset and
    // rename target from this identifier.
    return notNullChild(findChildByType(GoTypes.IDENTIFIER));
  }
}
