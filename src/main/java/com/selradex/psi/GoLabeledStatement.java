/*
 * Statement with a required colon token and an optional inner statement, which is null when
 * absent.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoLabeledStatement extends GoStatement {

  @Nullable
  GoStatement getStatement();

  @NotNull
  PsiElement getColon();
}
