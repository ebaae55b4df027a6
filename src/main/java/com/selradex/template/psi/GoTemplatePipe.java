/*
 * PSI node for a bit-or segment holding its expressions, the bit-or token and an optional nested
 * pipe, so pipes can chain.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplatePipe extends PsiElement {

  @NotNull
  List<GoTemplateExpression> getExpressionList();

  @Nullable
  GoTemplatePipe getPipe();

  @NotNull
  PsiElement getBitOr();

}
