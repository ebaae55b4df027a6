/*
 * One entry of a literal value list: an optional key, colon and value.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoElement extends GoCompositeElement {
  @Nullable
  GoKey getKey();

  @Nullable
  GoValue getValue();

  @Nullable
  PsiElement getColon();
}
