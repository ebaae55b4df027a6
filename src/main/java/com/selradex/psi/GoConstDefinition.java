/*
 * One named constant inside a const spec, stub-backed, whose identifier token is never null.
 */
package com.selradex.psi;

import com.selradex.stubs.GoConstDefinitionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoConstDefinition extends GoVarOrConstDefinition, StubBasedPsiElement<GoConstDefinitionStub> {
  @NotNull
  PsiElement getIdentifier();
}
