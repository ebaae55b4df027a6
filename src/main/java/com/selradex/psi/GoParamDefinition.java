/*
 * Stub-backed named parameter with a required identifier token and a variadic flag.
 */
package com.selradex.psi;

import com.selradex.stubs.GoParamDefinitionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoParamDefinition extends GoNamedElement, StubBasedPsiElement<GoParamDefinitionStub> {
  @NotNull
  PsiElement getIdentifier();

  boolean isVariadic();
}
