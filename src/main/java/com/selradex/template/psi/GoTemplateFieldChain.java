/*
 * Recursive PSI node for a dot-plus-identifier link. Its dot and identifier are always present,
 * and getFieldChain returns a nested chain or null when there is none.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplateFieldChain extends PsiElement {

  @Nullable
  GoTemplateFieldChain getFieldChain();

  @NotNull
  PsiElement getDot();

  @NotNull
  PsiElement getIdentifier();

}
