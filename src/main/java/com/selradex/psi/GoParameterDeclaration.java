/*
 * One parameter declaration: a non-null list of parameter definitions, a required type, and an
 * optional triple-dot token.
 */
package com.selradex.psi;

import com.selradex.stubs.GoParameterDeclarationStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoParameterDeclaration extends GoCompositeElement, StubBasedPsiElement<GoParameterDeclarationStub> {
  @NotNull
  List<GoParamDefinition> getParamDefinitionList();

  @NotNull
  GoType getType();

  @Nullable
  PsiElement getTripleDot();

  /**
   * isVariadic is declared beside getTripleDot, which is nullable.
   */
  boolean isVariadic();
}
