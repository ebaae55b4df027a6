package com.selradex.postfix;

import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * `.par`: wraps any expression ending at the key in parentheses, the caret after them.
 */
public class GoParPostfixTemplate extends StringBasedPostfixTemplate {
  public GoParPostfixTemplate() {
    super("par", "(expr)", GoPostfixTemplateProvider.findAllExpressions());
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    return "($expr$)$END$";
  }

  @Override
  protected boolean shouldReformat() {
    return false;
  }
}
