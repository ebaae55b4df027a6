/*
 * Map type with a non-null type list and a required map keyword; getKeyType, getValueType and both
 * brackets may return null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoMapType extends GoType, GoCompositeType {
  @NotNull
  List<GoType> getTypeList();

  @Nullable
  PsiElement getLbrack();

  @Nullable
  PsiElement getRbrack();

  @NotNull
  PsiElement getMap();

  @Nullable
  GoType getKeyType();

  @Nullable
  GoType getValueType();
}
