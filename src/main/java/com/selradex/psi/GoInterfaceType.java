/*
 * Interface type with a required interface keyword, nullable braces, and non-null lists of method
 * specs and type constraints.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoInterfaceType extends GoType, GoCompositeType {
  @NotNull
  List<GoMethodSpec> getMethodSpecList();

  @NotNull
  List<GoTypeConstraints> getTypeConstraintsList();

  @Nullable
  PsiElement getLbrace();

  @Nullable
  PsiElement getRbrace();

  @NotNull
  PsiElement getInterface();

  /**
   * getAllMethods, getMethods and getBaseTypesReferences each return a non-null list, which may be
   * empty.
   */
  @NotNull
  List<GoMethodSpec> getAllMethods();

  @NotNull
  List<GoMethodSpec> getMethods();

  @NotNull
  List<GoTypeReferenceExpression> getBaseTypesReferences();
}
