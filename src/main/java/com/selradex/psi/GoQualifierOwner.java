package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A reference that may be written with a qualifier, as in pkg.Name or x.f.
 */
public interface GoQualifierOwner extends GoCompositeElement {
  @Nullable
  PsiElement getQualifier();
}
