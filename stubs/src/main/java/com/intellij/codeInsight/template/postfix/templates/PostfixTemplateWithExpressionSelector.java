// Stand-in for the host platform: a postfix template working on an expression its selector finds.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public abstract class PostfixTemplateWithExpressionSelector extends PostfixTemplate {
  @NotNull private final PostfixTemplateExpressionSelector mySelector;

  protected PostfixTemplateWithExpressionSelector(@Nullable String id, @NotNull String name, @NotNull String key, @NotNull String example,
                                                  @NotNull PostfixTemplateExpressionSelector selector,
                                                  @Nullable PostfixTemplateProvider provider) {
    super(id, name, key, example, provider);
    mySelector = selector;
  }

  @Override
  public boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset) {
    return mySelector.hasExpression(context, copyDocument, newOffset);
  }

  /**
   * With several candidates the IDE shows a chooser; nobody picks here, so the outermost one (the
   * whole expression before the key) is taken.
   */
  @Override
  public void expand(@NotNull PsiElement context, @NotNull Editor editor) {
    List<PsiElement> expressions = mySelector.getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
    if (expressions.isEmpty()) {
      System.err.println("Can't expand postfix template " + getKey() + ": no expression");
      return;
    }
    expandForChooseExpression(expressions.get(expressions.size() - 1), editor);
  }

  protected abstract void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor);
}
