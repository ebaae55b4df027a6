/*
 * go statement node: the go keyword is never null, while the launched expression may be null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoGoStatement extends GoStatement {
  @Nullable
  GoExpression getExpression();

  @NotNull
  PsiElement getGo();
}
