/*
 * Stub-backed named type parameter whose identifier token is declared non-null.
 */
package com.selradex.psi;

import com.selradex.stubs.GoTypeParamDefinitionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoTypeParamDefinition extends GoNamedElement, StubBasedPsiElement<GoTypeParamDefinitionStub> {
  @NotNull
  PsiElement getIdentifier();
}
