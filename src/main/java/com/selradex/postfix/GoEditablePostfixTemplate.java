/*
 * Builds a user-editable Go postfix template from template text plus an optional set of expression
 * conditions. Each constructor turns the text into a reformatting TemplateImpl through
 * createTemplate before handing it to the base class, and keeps the conditions for later
 * filtering. When the postfix key is typed, getExpressions gathers the extractable expressions
 * around the context. It keeps those that end exactly at the caret offset and satisfy at least one
 * condition, or all of them when no condition was given.
 */
package com.selradex.postfix;

import com.selradex.psi.GoExpression;
import com.selradex.refactor.GoRefactoringUtil;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.codeInsight.template.postfix.templates.editable.EditablePostfixTemplate;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GoEditablePostfixTemplate extends EditablePostfixTemplate {
  /**
   * Conditions are ORed, so one match is enough; an empty set means only the offset check applies.
   */
  @NotNull private final Set<GoPostfixTemplateExpressionCondition> myConditions;

  private GoEditablePostfixTemplate(@NotNull String templateId,
                                    @NotNull String templateName,
                                    @NotNull String templateText,
                                    @NotNull String example,
                                    @NotNull PostfixTemplateProvider provider,
                                    @NotNull Set<GoPostfixTemplateExpressionCondition> conditions) {
    super(templateId, templateName, createTemplate(templateText), example, provider);
    myConditions = conditions;
  }

  public GoEditablePostfixTemplate(@NotNull String templateId,
                                   @NotNull String templateName,
                                   @NotNull String templateText,
                                   @NotNull String example,
                                   @NotNull PostfixTemplateProvider provider) {
    // An empty set makes the template apply to every extractable expression that ends at the
    // caret.
    this(templateId, templateName, templateText, example, provider, Collections.emptySet());
  }

  public GoEditablePostfixTemplate(@NotNull String templateId,
                                   @NotNull String templateName,
                                   @NotNull String templateText,
                                   @NotNull String example,
                                   @NotNull PostfixTemplateProvider provider,
                                   @NotNull GoPostfixTemplateExpressionCondition condition) {
    this(templateId, templateName, templateText, example, provider, Collections.singleton(condition));
  }

  @NotNull
  public Set<GoPostfixTemplateExpressionCondition> getExpressionConditions() {
    return myConditions;
  }

  @NotNull
  private static TemplateImpl createTemplate(@NotNull String templateText) {
    // Reformatting lets the formatter lay out the inserted code. parseSegments must run so that
    // variables such as $EXPR$ and $END$ in the text are recognized before the base class uses the
    // template.
    TemplateImpl template = new TemplateImpl("fakeKey", templateText, "");
    template.setToReformat(true);
    template.parseSegments();
    return template;
  }

  @Override
  protected List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull final Document document, int offset) {
    List<GoExpression> expressions = GoRefactoringUtil.collectExtractableExpressions(context);
    return ContainerUtil.filter(expressions, (PsiElement e) -> {
      // Only expressions that end at the caret qualify. For example, with "a.b" at offsets 7 to
      // 10, "a.b" ends at 10 and passes, while "a", ending at 8, would be dropped if it were
      // collected.
      if (e.getTextRange().getEndOffset() != offset) return false;
      for (Condition<PsiElement> condition : myConditions) {
        if (condition.value(e)) return true;
      }
      // without conditions every expression ending at the offset is accepted
      return myConditions.isEmpty();
    });
  }
}
