/*
 * Top-level type declaration with a non-null list of specs, optional parentheses, and
 * deleteTypeSpec to remove a given spec.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTypeDeclaration extends GoTopLevelDeclaration {
  @NotNull
  List<GoTypeSpec> getTypeSpecList();

  @NotNull
  PsiElement getType_();

  @Nullable
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();

  void deleteTypeSpec(@NotNull GoTypeSpec specToDelete);
}
