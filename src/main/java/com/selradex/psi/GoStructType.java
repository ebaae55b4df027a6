/*
 * Struct type with a required struct keyword, nullable braces and a non-null list of field
 * declarations.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoStructType extends GoType, GoCompositeType {
  @NotNull
  List<GoFieldDeclaration> getFieldDeclarationList();

  @Nullable
  PsiElement getLbrace();

  @Nullable
  PsiElement getRbrace();

  @NotNull
  PsiElement getStruct();

  /**
   * Gives the field definitions as named elements in a non-null list.
   */
  @NotNull
  List<GoNamedElement> getFieldDefinitions();
}
