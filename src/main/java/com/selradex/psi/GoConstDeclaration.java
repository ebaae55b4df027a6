/*
 * const declaration node: the const keyword, optional parentheses around grouped specs, and the
 * specs, listed by getConstSpecList and by the generic getSpecList.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoConstDeclaration extends GoVarOrConstDeclaration {
  @NotNull
  List<GoConstSpec> getConstSpecList();

  @NotNull
  PsiElement getConst();

  @Nullable
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();

  @NotNull
  List<GoConstSpec> getSpecList();
}
