/*
 * Binary expression node for additive operators, each operator token exposed by its own nullable
 * getter.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoAddExpr extends GoBinaryExpr {
  @Nullable
  PsiElement getBitOr();

  @Nullable
  PsiElement getBitXor();

  @Nullable
  PsiElement getMinus();

  @Nullable
  PsiElement getPlus();
}
