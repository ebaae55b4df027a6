/*
 * Postfix template that turns an addressable Go expression into its address by prefixing it with
 * &. Its three constructors differ only in how the name and key are supplied. Each one offers only
 * expressions that GoExpressionUtil reports as addressable and passes null as the provider.
 */
package com.selradex.postfix;

import com.selradex.psi.GoExpression;
import com.selradex.psi.impl.GoExpressionUtil;
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoPointerPostfixTemplate extends StringBasedPostfixTemplate {
  public GoPointerPostfixTemplate() {
    // The addressability filter keeps the template away from expressions whose address Go cannot
    // take, such as many literals and call results.
    super("pointer", "&expr", GoPostfixTemplateProvider.findAllExpressions(e -> e instanceof GoExpression && GoExpressionUtil.isAddressable((GoExpression)e)), null);
  }

  public GoPointerPostfixTemplate(@NotNull String alias) {
    super(alias, "&expr", GoPostfixTemplateProvider.findAllExpressions(e -> e instanceof GoExpression && GoExpressionUtil.isAddressable((GoExpression)e)), null);
  }

  /**
   * This constructor takes the key separately, whereas the others pass only a name.
   */
  public GoPointerPostfixTemplate(@NotNull String alias, @NotNull String key) {
    super(alias, key, "&expr", GoPostfixTemplateProvider.findAllExpressions(e -> e instanceof GoExpression && GoExpressionUtil.isAddressable((GoExpression)e)), null);
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    // For x the result is &x, with the caret placed right after it.
    return "&$expr$$END$";
  }

  @Override
  protected PsiElement getElementToRemove(PsiElement expr) {
    // Returning the expression itself means the whole selected expression is removed and replaced
    // by the template output.
    return expr;
  }
}
