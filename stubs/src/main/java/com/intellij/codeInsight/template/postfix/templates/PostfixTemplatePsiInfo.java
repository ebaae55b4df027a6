// Stand-in for the host platform: the language's way to build and negate expressions for postfix templates.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public abstract class PostfixTemplatePsiInfo {
  @NotNull
  public abstract PsiElement createExpression(@NotNull PsiElement context, @NotNull String prefix, @NotNull String suffix);

  @NotNull
  public abstract PsiElement getNegatedExpression(@NotNull PsiElement element);
}
