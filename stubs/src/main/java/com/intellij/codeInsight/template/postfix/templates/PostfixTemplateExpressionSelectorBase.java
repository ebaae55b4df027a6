// Stand-in for the host platform: a selector filtering its candidates by an optional condition.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class PostfixTemplateExpressionSelectorBase implements PostfixTemplateExpressionSelector {
  @Nullable protected final Condition<PsiElement> myAdditionalCondition;

  protected PostfixTemplateExpressionSelectorBase(@Nullable Condition<PsiElement> condition) {
    myAdditionalCondition = condition;
  }

  @Override
  public boolean hasExpression(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset) {
    return !getExpressions(context, copyDocument, newOffset).isEmpty();
  }

  /** The candidates that end right where the key started and pass the condition. */
  @NotNull
  @Override
  public List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement e : getNonFilteredExpressions(context, document, offset)) {
      if (e.getTextRange().getEndOffset() != offset) continue;
      if (myAdditionalCondition != null && !myAdditionalCondition.value(e)) continue;
      result.add(e);
    }
    return result;
  }

  protected abstract List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset);
}
