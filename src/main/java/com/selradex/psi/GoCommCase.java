/*
 * Head of a select clause: an optional receive statement and nullable case or default tokens.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoCommCase extends GoCompositeElement {
  @Nullable
  GoRecvStatement getRecvStatement();

  @Nullable
  PsiElement getCase();

  @Nullable
  PsiElement getDefault();
}
