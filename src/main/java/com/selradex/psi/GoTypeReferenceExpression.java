/*
 * Stub-backed reference to a type name that may be qualified by another type reference through a
 * dot; the identifier is required.
 */
package com.selradex.psi;

import com.selradex.stubs.GoTypeReferenceExpressionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTypeReferenceExpression extends GoReferenceExpressionBase, GoQualifierOwner, StubBasedPsiElement<GoTypeReferenceExpressionStub> {
  @NotNull
  PsiElement getIdentifier();

  @Nullable
  PsiElement getDot();

  /**
   * Narrows the GoQualifierOwner qualifier to a GoTypeReferenceExpression.
   */
  @Nullable
  GoTypeReferenceExpression getQualifier();

  @Nullable
  PsiReference getReference();

  @Nullable
  PsiElement resolve();

  /**
   * resolveType gives a GoType, unlike resolve, which yields any PsiElement; both may return null.
   */
  @Nullable
  GoType resolveType();

  @Nullable
  GoResolvable getResolvableQualifier();
}
