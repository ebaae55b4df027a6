/*
 * Common base of resolvable references that have a required identifier and an optional resolvable
 * qualifier.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoReferenceExpressionBase extends GoResolvable {
  @NotNull
  PsiElement getIdentifier();

  @Nullable
  GoResolvable getResolvableQualifier();
}
