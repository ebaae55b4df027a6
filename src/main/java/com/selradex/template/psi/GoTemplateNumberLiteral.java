/*
 * PSI node wrapping one number token, which its annotation marks non-null.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoTemplateNumberLiteral extends PsiElement {

  @NotNull
  PsiElement getNumber();

}
