/*
 * Binary expression node for comparisons, with one nullable getter for each of the six comparison
 * operator tokens.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoConditionalExpr extends GoBinaryExpr {
  @Nullable
  PsiElement getEq();

  @Nullable
  PsiElement getGreater();

  @Nullable
  PsiElement getGreaterOrEqual();

  @Nullable
  PsiElement getLess();

  @Nullable
  PsiElement getLessOrEqual();

  @Nullable
  PsiElement getNotEq();
}
