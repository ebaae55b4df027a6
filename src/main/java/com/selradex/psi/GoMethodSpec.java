/*
 * Stub-backed method spec with a nullable signature, type reference and identifier.
 */
package com.selradex.psi;

import com.selradex.stubs.GoMethodSpecStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoMethodSpec extends GoNamedSignatureOwner, StubBasedPsiElement<GoMethodSpecStub> {
  @Nullable
  GoSignature getSignature();

  @Nullable
  GoTypeReferenceExpression getTypeReferenceExpression();

  @Nullable
  PsiElement getIdentifier();

  /**
   * Redeclares the GoSignatureOwner accessors for result, result type and block, each nullable as
   * there.
   */
  @Nullable
  GoResult getResult();

  @Nullable
  GoType getResultType();

  @Nullable
  GoBlock getBlockIfExists();
}
