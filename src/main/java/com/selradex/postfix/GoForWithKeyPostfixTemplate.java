/*
 * Postfix template that wraps an iterable expression in a Go range loop with both key and value
 * variables, each editable, leaving the caret inside the loop body.
 */
package com.selradex.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoForWithKeyPostfixTemplate extends StringBasedPostfixTemplate {
  public GoForWithKeyPostfixTemplate() {
    super("forr", "for k, v := range expr", GoPostfixTemplateProvider.ITERABLE);
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    // $k$ and $v$ are defined in setVariables, and $expr$ receives the selected expression.
    return "for $k$, $v$ := range $expr$ {\n" +
           "\t$END$\n" +
           "}";
  }

  @Override
  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
    // The variables are added in this order, so editing stops on k first, then on v, each starting
    // from its quoted default.
    template.addVariable("k", null, "\"k\"", true);
    template.addVariable("v", null, "\"v\"", true);
  }
}
