/*
 * Stub-backed parameter list with a required left paren and a nullable right paren, holding
 * parameter declarations.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.EmptyStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoParameters extends GoCompositeElement, StubBasedPsiElement<EmptyStub<GoParameters>> {
  @NotNull
  List<GoParameterDeclaration> getParameterDeclarationList();

  @NotNull
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();

  /**
   * getDefinitionList gives parameter definitions as one non-null list, while getDefinitionByIndex
   * may return null for the given index.
   */
  @NotNull
  List<GoParamDefinition> getDefinitionList();

  @Nullable
  GoParamDefinition getDefinitionByIndex(int index);
}
