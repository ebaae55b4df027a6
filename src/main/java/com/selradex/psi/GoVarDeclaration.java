/*
 * Interface for a var declaration: the var keyword, optional grouping parentheses and its specs,
 * with addSpec building a spec from a name, optional type text, optional value text and an
 * optional anchor spec.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoVarDeclaration extends GoVarOrConstDeclaration {
  @NotNull
  List<GoVarSpec> getVarSpecList();

  @NotNull
  PsiElement getVar();

  @Nullable
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();

  @NotNull
  List<GoVarSpec> getSpecList();

  @NotNull
  GoVarSpec addSpec(@NotNull String name, @Nullable String type, @Nullable String value, @Nullable GoVarSpec specAnchor);
}
