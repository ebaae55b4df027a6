/*
 * Interface for a named Go type spec that can be backed by a GoTypeSpecStub, giving the spec's
 * type node, its required name token and the methods tied to it.
 */
package com.selradex.psi;

import com.selradex.stubs.GoTypeSpecStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoTypeSpec extends GoNamedElement, StubBasedPsiElement<GoTypeSpecStub> {
  @NotNull
  GoSpecType getSpecType();

  @NotNull
  PsiElement getIdentifier();

  @NotNull
  List<GoMethodDeclaration> getMethods();

  @NotNull
  List<GoNamedSignatureOwner> getAllMethods();

  boolean isTypeAlias();
}
