package com.selradex.postfix;

import com.selradex.psi.GoExpression;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * `.notnil` / `.nn`: turns a statement expression that may be compared to nil into
 * `if expr != nil {}`, the caret in the block.
 */
public class GoNotNilStatementPostfixTemplate extends StringBasedPostfixTemplate {
  public GoNotNilStatementPostfixTemplate(@NotNull String key) {
    super(key, "if expr != nil {}", GoPostfixTemplateProvider.selectorTopmost(GoNotNilStatementPostfixTemplate::isNillable));
  }

  static boolean isNillable(@Nullable PsiElement e) {
    return e instanceof GoExpression && GoTypeUtil.isAllowedComparingToNil(((GoExpression)e).getGoType(null), e);
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    return "if $expr$ != nil {\n" +
           "\t$END$\n" +
           "}";
  }
}
