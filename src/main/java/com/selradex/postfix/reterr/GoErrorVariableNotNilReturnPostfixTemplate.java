package com.selradex.postfix.reterr;

import com.selradex.postfix.GoEditablePostfixTemplate;
import com.selradex.postfix.GoPostfixTemplateExpressionCondition;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.util.GoZeroValue;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * `.reterrvar` / `.rrv` on an error variable: `if err != nil { return ..., err }`, the other results
 * of the enclosing function returned as their zero values.
 */
public class GoErrorVariableNotNilReturnPostfixTemplate extends GoEditablePostfixTemplate {
  public GoErrorVariableNotNilReturnPostfixTemplate(@NotNull String key, @NotNull PostfixTemplateProvider provider) {
    super(key, key,
          "if $EXPR$ != nil {\n" +
          "\treturn $RESULTS$\n" +
          "}$END$",
          "if err != nil { return err }", provider, new GoPostfixTemplateExpressionCondition.GoErrorVariableReference());
  }

  @Override
  protected void addTemplateVariables(@NotNull PsiElement element, @NotNull Template template) {
    template.addVariable("RESULTS", "\"" + returnValues(element, element.getText()) + "\"", "", false);
  }

  /**
   * The values a return in the function around context gives: errorText for each error result, the
   * zero value for the others.
   */
  @NotNull
  static String returnValues(@NotNull PsiElement context, @NotNull String errorText) {
    GoSignatureOwner owner = PsiTreeUtil.getParentOfType(context, GoSignatureOwner.class);
    List<GoType> resultTypes = owner != null ? GoTypeUtil.getListOfTypesFromTypeList(owner.getResultType()) : new ArrayList<>();
    List<String> texts = new ArrayList<>();
    for (GoType type : resultTypes) {
      texts.add(GoTypeUtil.isError(type, context) ? errorText : GoZeroValue.getText(type, "nil"));
    }
    return String.join(", ", texts);
  }
}
