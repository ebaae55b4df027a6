/*
 * Accessors for one import declaration: its import specs, the import keyword and optional
 * parentheses, plus a method that inserts a spec.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoImportDeclaration extends GoCompositeElement {
  @NotNull
  List<GoImportSpec> getImportSpecList();

  @NotNull
  PsiElement getImport();

  @Nullable
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();

  /**
   * The alias and the anchor may be null, and the created spec is always returned non-null.
   */
  @NotNull
  GoImportSpec addImportSpec(@NotNull String packagePath, @Nullable String alias, @Nullable GoImportSpec anchor);
}
