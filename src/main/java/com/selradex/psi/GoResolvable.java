/*
 * Element that resolves to a target PsiElement, or to null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoResolvable extends GoCompositeElement {
  @Nullable
  PsiElement resolve();
}
