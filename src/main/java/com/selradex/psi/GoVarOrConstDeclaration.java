/*
 * Interface shared by var and const declarations: the optional parentheses of the grouped form and
 * a spec list typed with a wildcard so both kinds fit.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoVarOrConstDeclaration extends GoTopLevelDeclaration {
  @Nullable
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();

  @NotNull
  List<? extends GoVarOrConstSpec<?>> getSpecList();
}
