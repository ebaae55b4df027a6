/*
 * Type with a required identifier and an optional assign token and inner type.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoSpecType extends GoType {
  @Nullable
  GoType getType();

  @Nullable
  PsiElement getAssign();

  @NotNull
  PsiElement getIdentifier();
}
