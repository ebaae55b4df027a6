/*
 * Postfix template that wraps an iterable expression in a Go range loop over single values, with
 * an editable loop variable and the caret left in the loop body.
 */
package com.selradex.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoForPostfixTemplate extends StringBasedPostfixTemplate {
  public GoForPostfixTemplate() {
    super("for", "for e := range expr", GoPostfixTemplateProvider.ITERABLE);
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    // The base class fills $expr$ with the selected expression. $e$ is defined in setVariables.
    return "for $e$ := range $expr$ {\n" +
           "\t$END$\n" +
           "}";
  }

  @Override
  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
    // The default is the quoted string expression "e", so the variable starts as e, and true makes
    // editing always stop on it.
    template.addVariable("e", null, "\"e\"", true);
  }
}
