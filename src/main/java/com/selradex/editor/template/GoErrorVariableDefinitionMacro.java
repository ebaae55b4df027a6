/*
 * Live template macro that turns the text of an expression into a left-hand side for assigning its
 * results, naming the error result err and every other result _. The text from the first argument
 * is parsed as the initializer of a throwaway var declaration, with the template position passed
 * as context so its names can resolve, and the expression's type is split into a list of result
 * types.
 */
package com.selradex.editor.template;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInsight.template.macro.MacroBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoErrorVariableDefinitionMacro extends MacroBase {
  public GoErrorVariableDefinitionMacro() {
    super("errorVariableDefinition", "errorVariableDefinition(expressionWithErrorResult)");
  }

  @Nullable
  @Override
  protected Result calculateResult(@NotNull Expression[] params, ExpressionContext context, boolean quick) {
    Expression p = ArrayUtil.getFirstElement(params);
    Result result = p != null ? p.calculateResult(context) : null;
    String expressionText = result != null ? result.toString() : null;
    // No argument, no template position, text that does not parse to an expression, or a result
    // list without an error type each yield null.
    if (expressionText == null) return null;
    PsiElement element = context.getPsiElementAtStartOffset();
    if (element == null) return null;
    GoExpression expression = GoElementFactory.createElement(element.getProject(), String.format("package fake; var _ = %s", expressionText),
                                                             GoExpression.class, element);
    if (expression == null) return null;

    List<GoType> types = GoTypeUtil.getListOfTypesFromTypeList(expression.getGoType(null));
    int errPosition = ContainerUtil.indexOf(types, GoTypeUtil::isError);
    if (errPosition < 0) return null;
    // For types (int, string, error) this gives _, _, _ and then _, _, err; only the first error
    // type is named.
    List<String> defs = ContainerUtil.map(types, type -> "_");
    defs.set(errPosition, "err");
    return new TextResult(StringUtil.join(defs, ", "));
  }
}
