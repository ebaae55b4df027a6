/*
 * Stub-based PSI interface for a Go method declaration. It exposes the func keyword, the name, the
 * receiver and the signature, which may be absent, and the body. It also gives the receiver's type
 * and the type spec it resolves to.
 */
package com.selradex.psi;

import com.selradex.stubs.GoMethodDeclarationStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoMethodDeclaration extends GoFunctionOrMethodDeclaration, StubBasedPsiElement<GoMethodDeclarationStub> {
  @Nullable
  GoBlock getBlock();

  @Nullable
  GoReceiver getReceiver();

  @Nullable
  GoSignature getSignature();

  @NotNull
  PsiElement getFunc();

  @Nullable
  PsiElement getIdentifier();

  @Nullable
  GoType getReceiverType();

  @Nullable
  GoTypeSpec resolveTypeSpec();

  boolean acquirePointerSomehow();
}
