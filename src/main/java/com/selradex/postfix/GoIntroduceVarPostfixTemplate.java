package com.selradex.postfix;

import com.selradex.psi.GoExpression;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * `.var`: assigns a statement expression to new variables, `v := expr`. A call with several results
 * gets one name a result (`v, err := f()`); an error result is named err.
 */
public class GoIntroduceVarPostfixTemplate extends StringBasedPostfixTemplate {
  public GoIntroduceVarPostfixTemplate() {
    super("var", "name := expr", GoPostfixTemplateProvider.selectorTopmost(e -> e instanceof GoExpression));
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    return "$name$ := $expr$$END$";
  }

  @Override
  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
    template.addVariable("name", null, "\"" + names(element) + "\"", true);
  }

  @NotNull
  private static String names(@NotNull PsiElement element) {
    List<String> names = new ArrayList<>();
    if (element instanceof GoExpression) {
      List<com.selradex.psi.GoType> types = GoTypeUtil.getListOfTypesFromTypeList(((GoExpression)element).getGoType(null));
      for (int i = 0; i < types.size(); i++) {
        String name = GoTypeUtil.isError(types.get(i)) ? "err" : "v";
        // v, v1, v2 ... when there are several non-error results
        if (!name.equals("err") && names.contains(name)) name = "v" + i;
        names.add(name);
      }
    }
    return names.isEmpty() ? "v" : String.join(", ", names);
  }
}
