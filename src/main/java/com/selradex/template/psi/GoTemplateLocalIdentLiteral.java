/*
 * PSI node wrapping a single var-ident token, which is never null.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoTemplateLocalIdentLiteral extends PsiElement {

  @NotNull
  PsiElement getVarIdent();

}
