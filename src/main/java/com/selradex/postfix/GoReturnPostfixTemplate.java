/*
 * A selector admits only the topmost Go expression that has a GoSignatureOwner ancestor, and the
 * fixed template string then puts a return keyword before it.
 */
package com.selradex.postfix;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoSignatureOwner;
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * `.return`: turns a statement expression inside a function into `return expr`.
 */
public class GoReturnPostfixTemplate extends StringBasedPostfixTemplate {
  public GoReturnPostfixTemplate() {
    super("return", "return expr", GoPostfixTemplateProvider.selectorTopmost(
      e -> e instanceof GoExpression && PsiTreeUtil.getParentOfType(e, GoSignatureOwner.class) != null));
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    // $END$ right after $expr$ leaves the caret at the end of the returned expression.
    return "return $expr$$END$";
  }
}
