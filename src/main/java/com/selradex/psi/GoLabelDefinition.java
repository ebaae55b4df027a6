/*
 * Stub-backed named element for a label definition; its identifier token is declared non-null.
 */
package com.selradex.psi;

import com.selradex.stubs.GoLabelDefinitionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoLabelDefinition extends GoNamedElement, StubBasedPsiElement<GoLabelDefinitionStub> {
  @NotNull
  PsiElement getIdentifier();
}
