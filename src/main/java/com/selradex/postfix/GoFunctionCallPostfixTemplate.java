/*
 * Base for templates that wrap an expression in a call to a named function, using that name as
 * both the id and the display name and showing name() as the example. A flag picks where the caret
 * lands, and an optional condition restricts which expressions the template applies to.
 */
package com.selradex.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;

import org.jetbrains.annotations.NotNull;

abstract class GoFunctionCallPostfixTemplate extends GoEditablePostfixTemplate {
  public GoFunctionCallPostfixTemplate(@NotNull String functionName,
                                       @NotNull PostfixTemplateProvider provider,
                                       boolean hasMoreThanOneParameter,
                                       @NotNull GoPostfixTemplateExpressionCondition condition) {
    // With the flag set, a name such as append yields "append($EXPR$, $END$)", which leaves the
    // caret after the comma for more arguments. Otherwise len yields "len($EXPR$)$END$", with the
    // caret after the closing parenthesis.
    super(functionName, functionName,
          functionName + (hasMoreThanOneParameter ? "($EXPR$, $END$)" : "($EXPR$)$END$"),
          functionName + "()", provider, condition);
  }

  public GoFunctionCallPostfixTemplate(@NotNull String functionName,
                                       @NotNull PostfixTemplateProvider provider,
                                       boolean hasMoreThanOneParameter) {
    // Same text rules but no condition, so any extractable expression ending at the caret
    // qualifies.
    super(functionName, functionName,
          functionName + (hasMoreThanOneParameter ? "($EXPR$, $END$)" : "($EXPR$)$END$"),
          functionName + "()", provider);
  }
}
