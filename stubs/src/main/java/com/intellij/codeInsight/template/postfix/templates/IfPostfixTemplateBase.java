// Stand-in for the host platform: the `.if` postfix template, surrounding the expression with an if statement.
package com.intellij.codeInsight.template.postfix.templates;

import org.jetbrains.annotations.NotNull;

public abstract class IfPostfixTemplateBase extends SurroundPostfixTemplateBase {
  protected IfPostfixTemplateBase(@NotNull PostfixTemplatePsiInfo psiInfo, @NotNull PostfixTemplateExpressionSelector selector) {
    super("if", "if (expr)", psiInfo, selector);
  }
}
