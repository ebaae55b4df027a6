/*
 * else branch node: the else keyword plus an optional chained if statement.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoElseStatement extends GoStatement {
  @Nullable
  GoIfStatement getIfStatement();

  @NotNull
  PsiElement getElse();
}
