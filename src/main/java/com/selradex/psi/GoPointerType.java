/*
 * PSI for a pointer type, marked by its '*' token. Its pointed-to type may be null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoPointerType extends GoType, GoCompositeType {
  @Nullable
  GoType getType();

  @NotNull
  PsiElement getMul();

  @Nullable
  GoType getActualType();
}
