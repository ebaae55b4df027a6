/*
 * Statement with a required operand expression and a nullable plus-plus token accessor.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoIncDecStatement extends GoStatement {
  @NotNull
  GoExpression getExpression();

  @Nullable
  PsiElement getPlusPlus();
}
