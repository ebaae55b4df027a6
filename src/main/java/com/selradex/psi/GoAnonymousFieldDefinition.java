/*
 * Stub-backed struct field given by its type alone: the type is never null, while the pointer star
 * token and the type reference expression may be null.
 */
package com.selradex.psi;

import com.selradex.stubs.GoAnonymousFieldDefinitionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoAnonymousFieldDefinition extends GoNamedElement, StubBasedPsiElement<GoAnonymousFieldDefinitionStub> {
  @NotNull
  GoType getType();

  @Nullable
  PsiElement getMul();

  @Nullable
  GoTypeReferenceExpression getTypeReferenceExpression();
}
