/*
 * PSI node holding a var-assign token together with one expression, both always present.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoTemplateAssignment extends PsiElement {

  @NotNull
  GoTemplateExpression getExpression();

  @NotNull
  PsiElement getVarAssign();

}
