/*
 * Switch head whose switch keyword token is declared non-null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoSwitchStart extends GoCompositeElement {
  @NotNull
  PsiElement getSwitch();
}
