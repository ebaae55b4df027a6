// Stand-in for the host platform: a postfix template given as a live template the user may edit ($EXPR$, $END$).
package com.intellij.codeInsight.template.postfix.templates.editable;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public abstract class EditablePostfixTemplate extends PostfixTemplate {
  @NotNull private final TemplateImpl myLiveTemplate;

  public EditablePostfixTemplate(@NotNull String templateId, @NotNull String templateName, @NotNull TemplateImpl liveTemplate,
                                 @NotNull String example, @NotNull PostfixTemplateProvider provider) {
    super(templateId, templateName, "." + templateName, example, provider);
    myLiveTemplate = liveTemplate;
  }

  /** The expressions the template may work on, ending at offset. */
  protected abstract List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document, int offset);

  @Override
  public boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset) {
    return !getExpressions(context, copyDocument, newOffset).isEmpty();
  }

  /** Nobody picks from the chooser here, so the outermost expression is taken. */
  @Override
  public void expand(@NotNull PsiElement context, @NotNull Editor editor) {
    List<PsiElement> expressions = getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
    if (expressions.isEmpty()) {
      System.err.println("Can't expand postfix template " + getKey() + ": no expression");
      return;
    }
    PsiElement outermost = expressions.get(0);
    for (PsiElement e : expressions) {
      if (e.getTextRange().getLength() > outermost.getTextRange().getLength()) outermost = e;
    }
    expandForChooseExpression(outermost, editor);
  }

  /** Defines the template's other variables for that expression. */
  protected void addTemplateVariables(@NotNull PsiElement element, @NotNull Template template) {
  }

  /** Removes the expression and starts a copy of the live template there, $EXPR$ being the expression's text. */
  protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
    Project project = expression.getProject();
    TemplateImpl template = new TemplateImpl(myLiveTemplate.getKey(), myLiveTemplate.getTemplateText(), myLiveTemplate.getGroupName());
    template.setToReformat(myLiveTemplate.isToReformat());
    // a quoted text is a constant value
    template.addVariable("EXPR", "\"" + expression.getText() + "\"", "", false);
    addTemplateVariables(expression, template);

    // the variables are computed while the expression is valid; then it goes and the template takes its place
    Document document = editor.getDocument();
    int start = expression.getTextRange().getStartOffset();
    document.deleteString(start, expression.getTextRange().getEndOffset());
    PsiDocumentManager.getInstance(project).commitDocument(document);
    editor.getCaretModel().moveToOffset(start);
    TemplateManager.getInstance(project).startTemplate(editor, template);
  }
}
