/*
 * Interface for a name declared by a var spec, which can be backed by a GoVarDefinitionStub and
 * always has an identifier token.
 */
package com.selradex.psi;

import com.selradex.stubs.GoVarDefinitionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoVarDefinition extends GoVarOrConstDefinition, StubBasedPsiElement<GoVarDefinitionStub> {
  @NotNull
  PsiElement getIdentifier();
}
