package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoType extends GoCompositeElement {
  /**
   * The name the type is spelled with, or null for a type literal.
   */
  @Nullable
  GoTypeReferenceExpression getTypeReferenceExpression();

  @NotNull
  GoType getUnderlyingType();

  boolean isAssignableFrom(GoType target);

  @Nullable
  PsiElement resolve();

  @NotNull
  String getPresentationText();

  /**
   * The context element is not needed to find the underlying type yet; both forms give the same result.
   */
  @NotNull
  default GoType getUnderlyingType(@Nullable PsiElement context) {
    return getUnderlyingType();
  }

  @NotNull
  default GoType getContextlessUnderlyingType() {
    return getUnderlyingType();
  }
}
