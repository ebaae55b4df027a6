/*
 * Array or slice type node giving the element type, brackets, an optional length expression or
 * dots, and isArray and getLength queries.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoArrayOrSliceType extends GoType, GoCompositeType {
  @Nullable
  GoExpression getExpression();

  @NotNull
  GoType getType();

  @NotNull
  PsiElement getLbrack();

  @Nullable
  PsiElement getRbrack();

  @Nullable
  PsiElement getTripleDot();

  boolean isArray();

  int getLength();
}
