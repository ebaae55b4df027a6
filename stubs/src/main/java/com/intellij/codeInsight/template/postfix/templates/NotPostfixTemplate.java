// Stand-in for the host platform: the `.not` postfix template, which negates the expression.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NotPostfixTemplate extends PostfixTemplateWithExpressionSelector {
  @NotNull private final PostfixTemplatePsiInfo myPsiInfo;

  public NotPostfixTemplate(@NotNull PostfixTemplatePsiInfo info, @NotNull PostfixTemplateExpressionSelector selector) {
    this("not", ".not", "!expr", info, selector);
  }

  public NotPostfixTemplate(@NotNull String name, @NotNull String key, @NotNull String example,
                            @NotNull PostfixTemplatePsiInfo info, @NotNull PostfixTemplateExpressionSelector selector) {
    this(name, key, example, info, selector, null);
  }

  private NotPostfixTemplate(@NotNull String name, @NotNull String key, @NotNull String example,
                             @NotNull PostfixTemplatePsiInfo info, @NotNull PostfixTemplateExpressionSelector selector,
                             @Nullable PostfixTemplateProvider provider) {
    super(null, name, key, example, selector, provider);
    myPsiInfo = info;
  }

  /** Replaces the expression by its negation; the caret goes after it. */
  @Override
  protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
    PsiElement negated = myPsiInfo.getNegatedExpression(expression);
    PsiElement replaced = expression.replace(negated);
    editor.getCaretModel().moveToOffset(replaced.getTextRange().getEndOffset());
  }
}
