/*
 * PSI node for an identifier literal; its dot and its ident child may each be absent.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface GoTemplateIdentLiteral extends PsiElement {

  @Nullable
  PsiElement getDot();

  @Nullable
  PsiElement getIdent();

}
