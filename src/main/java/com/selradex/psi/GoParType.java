/*
 * PSI for a parenthesized type, with its inner type, both parentheses and an actual type.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoParType extends GoType, GoCompositeType {
  @NotNull
  GoType getType();

  @NotNull
  PsiElement getLparen();

  @NotNull
  PsiElement getRparen();

  GoType getActualType();
}
