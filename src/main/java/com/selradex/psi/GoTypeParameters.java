/*
 * Stub-backed bracketed type parameter list: non-null lists of definitions and constraints, a
 * required left bracket and a nullable right bracket. GoSignature exposes it through
 * getTypeParameters.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.EmptyStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTypeParameters extends GoCompositeElement, StubBasedPsiElement<EmptyStub<GoTypeParameters>> {
  @NotNull
  List<GoTypeParamDefinition> getTypeParamDefinitionList();

  @NotNull
  List<GoTypeConstraints> getTypeConstraintsList();

  @NotNull
  PsiElement getLbrack();

  @Nullable
  PsiElement getRbrack();
}
