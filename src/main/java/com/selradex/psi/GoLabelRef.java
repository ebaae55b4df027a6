/*
 * Reference to a label; getReference, resolve and the resolvable qualifier may be null, while the
 * identifier is required.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoLabelRef extends GoReferenceExpressionBase {
  @NotNull
  PsiElement getIdentifier();

  @Nullable
  PsiReference getReference();

  @Nullable
  PsiElement resolve();

  @Nullable
  GoResolvable getResolvableQualifier();
}
