/*
 * Wraps an expression with an error result in an if header that declares its results and tests
 * err. addTemplateVariables takes VARS from the expression's own result types, and RESULTS from
 * the enclosing function's result types through returnValues of the variable template, with "err"
 * as the error text so the return uses the declared name.
 */
package com.selradex.postfix.reterr;

import com.selradex.postfix.GoEditablePostfixTemplate;
import com.selradex.postfix.GoPostfixTemplateExpressionCondition;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * `.reterrexpr` / `.rre` on a call with an error result: `if _, err := f(); err != nil { return ..., err }`.
 */
public class GoErrorExpressionNotNilReturnPostfixTemplate extends GoEditablePostfixTemplate {
  public GoErrorExpressionNotNilReturnPostfixTemplate(@NotNull String key, @NotNull PostfixTemplateProvider provider) {
    super(key, key,
          "if $VARS$ := $EXPR$; err != nil {\n" +
          "\treturn $RESULTS$\n" +
          "}$END$",
          "if err := f(); err != nil { return err }", provider, new GoPostfixTemplateExpressionCondition.GoExpressionWithErrorResult());
  }

  @Override
  protected void addTemplateVariables(@NotNull PsiElement element, @NotNull Template template) {
    // one name a result: err for the error, the blank identifier for the others
    List<String> vars = new ArrayList<>();
    if (element instanceof GoExpression) {
      for (GoType type : GoTypeUtil.getListOfTypesFromTypeList(((GoExpression)element).getGoType(null))) {
        // For f() of type (int, error) this builds ["_", "err"], joined as "_, err".
        vars.add(GoTypeUtil.isError(type, element) ? "err" : "_");
      }
    }
    // With no result types found, err alone still declares the variable the condition tests.
    if (vars.isEmpty()) vars.add("err");
    // The quoted string sets fixed text, and false keeps the caret from stopping on it.
    template.addVariable("VARS", "\"" + String.join(", ", vars) + "\"", "", false);
    template.addVariable("RESULTS", "\"" + GoErrorVariableNotNilReturnPostfixTemplate.returnValues(element, "err") + "\"", "", false);
  }
}
