/*
 * A named struct field as a stub-backed GoNamedElement, whose identifier token is never null.
 */
package com.selradex.psi;

import com.selradex.stubs.GoFieldDefinitionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoFieldDefinition extends GoNamedElement, StubBasedPsiElement<GoFieldDefinitionStub> {
  @NotNull
  PsiElement getIdentifier();
}
