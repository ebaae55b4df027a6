/*
 * Expression that names something, optionally qualified through a dot; the identifier is required.
 */
package com.selradex.psi;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoReferenceExpression extends GoExpression, GoReferenceExpressionBase, GoQualifierOwner {
  @NotNull
  PsiElement getIdentifier();

  @Nullable
  PsiElement getDot();

  /**
   * Narrows the PsiElement return type of GoQualifierOwner.getQualifier to GoExpression.
   */
  @Nullable
  GoExpression getQualifier();

  @Nullable
  PsiReference getReference();

  @Nullable
  PsiElement resolve();

  @Nullable
  GoResolvable getResolvableQualifier();

  /**
   * Reports a non-null access kind from the platform's ReadWriteAccessDetector.
   */
  @NotNull
  ReadWriteAccessDetector.Access getReadWriteAccess();
}
