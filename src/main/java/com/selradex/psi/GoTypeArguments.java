/*
 * Bracketed type arguments: a required left bracket, a nullable right bracket, a non-null type
 * list and a nullable single type.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTypeArguments extends GoCompositeElement {
  @NotNull
  List<GoType> getTypeList();

  @NotNull
  PsiElement getLbrack();

  @Nullable
  PsiElement getRbrack();

  @Nullable
  GoType getType();
}
