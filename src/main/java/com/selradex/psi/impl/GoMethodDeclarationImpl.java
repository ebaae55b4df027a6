/*
 * Represents a Go method declaration, that is, a func with a receiver, built from either a stub or
 * an AST node. The receiver and signature are found with stub-aware child lookups, so they can
 * come from a stub. The body, the func keyword and the name identifier are read from the parsed
 * children. Receiver type, the resolved type spec and the pointer check are all computed in
 * GoPsiImplUtil.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoMethodDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoMethodDeclarationImpl extends GoFunctionOrMethodDeclarationImpl<GoMethodDeclarationStub> implements GoMethodDeclaration {
  public GoMethodDeclarationImpl(GoMethodDeclarationStub stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public GoMethodDeclarationImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitMethodDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go-specific visitors get visitMethodDeclaration; any other visitor takes the superclass
    // path.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoBlock getBlock() {
    // A plain child lookup, not a stub one, so the body is read from the parsed tree; it is null
    // when the declaration has no body.
    return GoPsiTreeUtil.getChildOfType(this, GoBlock.class);
  }

  @Override
  @Nullable
  public GoReceiver getReceiver() {
    // The stub-aware lookup lets the receiver be read from the stub as well as from the parsed
    // tree.
    return GoPsiTreeUtil.getStubChildOfType(this, GoReceiver.class);
  }

  @Override
  @Nullable
  public GoSignature getSignature() {
    return GoPsiTreeUtil.getStubChildOfType(this, GoSignature.class);
  }

  @Override
  @NotNull
  public PsiElement getFunc() {
    // Every method declaration starts with the func keyword, so the lookup is wrapped in
    // notNullChild to keep the @NotNull contract.
    return notNullChild(findChildByType(GoTypes.FUNC));
  }

  @Override
  public @Nullable PsiElement getIdentifier() {
    return findChildByType(GoTypes.IDENTIFIER);
  }

  @Override
  @Nullable
  public GoType getReceiverType() {
    return GoPsiImplUtil.getReceiverType(this);
  }

  @Nullable
  @Override
  public GoTypeSpec resolveTypeSpec() {
    return GoPsiImplUtil.resolveTypeSpec(this);
  }

  @Override
  public boolean acquirePointerSomehow() {
    return GoPsiImplUtil.acquirePointerSomehow(this);
  }
}
