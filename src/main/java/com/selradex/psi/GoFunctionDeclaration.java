/*
 * Top-level function declaration, stub-backed: func keyword and name token never null, while body
 * block, signature and type parameters may be null.
 */
package com.selradex.psi;

import com.selradex.stubs.GoFunctionDeclarationStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoFunctionDeclaration extends GoFunctionOrMethodDeclaration, StubBasedPsiElement<GoFunctionDeclarationStub> {
  @Nullable
  GoBlock getBlock();

  @Nullable
  GoSignature getSignature();

  @Nullable
  GoTypeParameters getTypeParameters();

  @NotNull
  PsiElement getFunc();

  @NotNull
  PsiElement getIdentifier();
}
