// Stand-in for the host platform: a postfix template given as live-template text ($expr$, $END$, variables).
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class StringBasedPostfixTemplate extends PostfixTemplateWithExpressionSelector {
  protected StringBasedPostfixTemplate(@NotNull String name, @NotNull String example,
                                       @NotNull PostfixTemplateExpressionSelector selector) {
    this(name, example, selector, null);
  }

  protected StringBasedPostfixTemplate(@NotNull String name, @NotNull String example,
                                       @NotNull PostfixTemplateExpressionSelector selector,
                                       @Nullable PostfixTemplateProvider provider) {
    this(name, "." + name, example, selector, provider);
  }

  protected StringBasedPostfixTemplate(@NotNull String name, @NotNull String key, @NotNull String example,
                                       @NotNull PostfixTemplateExpressionSelector selector,
                                       @Nullable PostfixTemplateProvider provider) {
    super(null, name, key, example, selector, provider);
  }

  @Nullable
  public abstract String getTemplateString(@NotNull PsiElement element);

  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
  }

  protected boolean shouldReformat() {
    return true;
  }

  /** The text removed before the template is inserted in its place. */
  protected PsiElement getElementToRemove(PsiElement expr) {
    return expr;
  }

  /**
   * Removes the element (the key is already gone), then starts the template where it stood; $expr$
   * is the text of the expression.
   */
  @Override
  protected void expandForChooseExpression(@NotNull PsiElement expr, @NotNull Editor editor) {
    String templateString = getTemplateString(expr);
    if (templateString == null) {
      System.err.println("Can't expand postfix template " + getKey());
      return;
    }
    Project project = expr.getProject();
    TemplateManager manager = TemplateManager.getInstance(project);
    Template template = manager.createTemplate("", "", templateString);
    template.setToReformat(shouldReformat());
    // a quoted text is a constant value
    template.addVariable("expr", "\"" + expr.getText() + "\"", "", false);
    setVariables(template, expr);

    // the variables are computed while the element is valid; then it goes and the template takes its place
    PsiElement toRemove = getElementToRemove(expr);
    Document document = editor.getDocument();
    int start = toRemove.getTextRange().getStartOffset();
    document.deleteString(start, toRemove.getTextRange().getEndOffset());
    PsiDocumentManager.getInstance(project).commitDocument(document);
    editor.getCaretModel().moveToOffset(start);
    manager.startTemplate(editor, template);
  }
}
