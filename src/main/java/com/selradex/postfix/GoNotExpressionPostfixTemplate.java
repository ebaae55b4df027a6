/*
 * Postfix template that negates a boolean Go expression, offering every expression whose Go type
 * is boolean through a selector built with findAllExpressions. The alias constructor lets the same
 * behavior appear under another name.
 */
package com.selradex.postfix;

import com.selradex.psi.GoExpression;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.template.postfix.templates.NotPostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class GoNotExpressionPostfixTemplate extends NotPostfixTemplate {
  public GoNotExpressionPostfixTemplate() {
    super(GoPostfixTemplateProvider.POSTFIX_PSI_INFO, getBooleanExpressions());
  }

  public GoNotExpressionPostfixTemplate(String alias) {
    // The alias fills both of the first two arguments, so the template is registered and shown
    // under that name, with "!expr" as its example.
    super(alias, alias, "!expr", GoPostfixTemplateProvider.POSTFIX_PSI_INFO, getBooleanExpressions());
  }

  @NotNull
  private static PostfixTemplateExpressionSelector getBooleanExpressions() {
    // Same boolean check as the if template, but handed to findAllExpressions rather than
    // selectorTopmost.
    return GoPostfixTemplateProvider.findAllExpressions(e -> e instanceof GoExpression && GoTypeUtil.isBoolean(((GoExpression)e).getGoType(null)));
  }
}
