/*
 * Interface for the guard of a type switch: the required switched expression plus an optional
 * bound variable and assign token.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTypeSwitchGuard extends GoCompositeElement {
  @NotNull
  GoExpression getExpression();

  @Nullable
  GoVarDefinition getVarDefinition();

  @Nullable
  PsiElement getVarAssign();
}
