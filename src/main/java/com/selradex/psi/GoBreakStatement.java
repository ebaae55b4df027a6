/*
 * break statement node with its keyword always present and its label reference optional.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoBreakStatement extends GoStatement {
  @Nullable
  GoLabelRef getLabelRef();

  @NotNull
  PsiElement getBreak();
}
