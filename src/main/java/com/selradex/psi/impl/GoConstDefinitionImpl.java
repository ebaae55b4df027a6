/*
 * PSI element for one named constant in a const declaration, backed by either a stub or an AST
 * node. Its shared variable-or-constant behaviour is inherited from a generic base. It routes
 * visitors to a constant-specific callback, exposes its identifier token, and leaves type
 * inference to a shared helper that receives the resolve context.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVarOrConstDefinitionImpl;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoConstDefinitionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoConstDefinitionImpl extends GoVarOrConstDefinitionImpl<GoConstDefinitionStub> implements GoConstDefinition {
  public GoConstDefinitionImpl(GoConstDefinitionStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoConstDefinitionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitConstDefinition(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only GoVisitorBase visitors reach visitConstDefinition; any other visitor goes to the
    // superclass accept.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @NotNull
  @Override
  public PsiElement getIdentifier() {
    return notNullChild(findChildByType(GoTypes.IDENTIFIER));
  }

  @Override
  @Nullable
  public GoType getGoTypeInner(@Nullable ResolveState context) {
    return GoPsiImplUtil.getGoTypeInner(this, context);
  }

}
