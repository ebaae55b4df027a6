package com.selradex.postfix;

import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * `.nil`: turns a statement expression that may be compared to nil into `if expr == nil {}`, the
 * caret in the block.
 */
public class GoNilStatementPostfixTemplate extends StringBasedPostfixTemplate {
  public GoNilStatementPostfixTemplate() {
    super("nil", "if expr == nil {}", GoPostfixTemplateProvider.selectorTopmost(GoNotNilStatementPostfixTemplate::isNillable));
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    return "if $expr$ == nil {\n" +
           "\t$END$\n" +
           "}";
  }
}
