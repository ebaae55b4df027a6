/*
 * PSI element for a Go function signature, built either from a stub or from a parsed AST node. Its
 * parts come from child lookups: the parameter list is required, the result is optional, and the
 * type parameters are read from the enclosing function declaration. Visitor calls go to
 * visitSignature for Go visitors and to the default PSI handling for any other visitor.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoTypeParameters;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.EmptyStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSignatureImpl extends GoStubbedElementImpl<EmptyStub<GoSignature>> implements GoSignature {
  public GoSignatureImpl(EmptyStub<GoSignature> stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public GoSignatureImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitSignature(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only a GoVisitorBase knows visitSignature; other visitors get the inherited element
    // behaviour.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @NotNull
  @Override
  public GoParameters getParameters() {
    // A signature must have a parameter list, so a missing child fails in notNullChild instead of
    // breaking the @NotNull contract.
    return notNullChild(GoPsiTreeUtil.getStubChildOfType(this, GoParameters.class));
  }

  @Override
  @Nullable
  public GoResult getResult() {
    // Null when the signature declares no result, as in a function with no return values.
    return GoPsiTreeUtil.getStubChildOfType(this, GoResult.class);
  }

  @Override
  @Nullable
  public GoTypeParameters getTypeParameters() {
    // The type parameter list is a sibling of the signature under the function declaration; methods,
    // function literals and function types have none.
    PsiElement parent = getParent();
    return parent instanceof GoFunctionDeclaration ? ((GoFunctionDeclaration)parent).getTypeParameters() : null;
  }
}
