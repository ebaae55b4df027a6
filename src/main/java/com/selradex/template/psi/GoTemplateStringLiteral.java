/*
 * PSI node for a string literal holding a raw-string token or a string token; each getter may
 * return null.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoTemplateStringLiteral extends PsiElement {

  @Nullable
  PsiElement getRawString();

  @Nullable
  PsiElement getString();

}
