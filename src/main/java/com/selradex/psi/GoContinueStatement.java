/*
 * continue statement node with its keyword always present and an optional label reference.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoContinueStatement extends GoStatement {
  @Nullable
  GoLabelRef getLabelRef();

  @NotNull
  PsiElement getContinue();
}
