/*
 * PSI node for a range assignment with a var-assign token and an optional comma token; its
 * expression list is non-null but may be empty.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplateRangeAssign extends PsiElement {

  @NotNull
  List<GoTemplateExpression> getExpressionList();

  @Nullable
  PsiElement getComma();

  @NotNull
  PsiElement getVarAssign();

}
