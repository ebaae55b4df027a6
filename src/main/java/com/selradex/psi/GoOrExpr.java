/*
 * Binary expression whose conditional-or operator token is declared non-null, so it is always
 * present.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoOrExpr extends GoBinaryExpr {
  @NotNull
  PsiElement getCondOr();
}
