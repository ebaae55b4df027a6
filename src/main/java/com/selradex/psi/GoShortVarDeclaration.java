/*
 * Var spec whose var-assign token is declared non-null, so it is always present.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoShortVarDeclaration extends GoVarSpec {
  @NotNull
  PsiElement getVarAssign();
}
