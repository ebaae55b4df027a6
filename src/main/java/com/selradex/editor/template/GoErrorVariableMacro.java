/*
 * Live template macro, usable only in Go template contexts, that offers the variables visible at
 * the caret whose type is error. variableNames commits the document, finds the element at the
 * caret, and walks every variant the reference resolver reports, keeping those GoTypeUtil.isError
 * accepts in the order they arrive. calculateResult uses the first one with a non-empty name as
 * the default text, and calculateLookupItems turns all of them into completion items.
 */
package com.selradex.editor.template;

import com.selradex.completion.GoCompletionUtil;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoReference;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoErrorVariableMacro extends Macro {
  @Override
  public String getName() {
    return "errorVariable";
  }

  @Override
  public String getPresentableName() {
    return "errorVariable()";
  }

  @Nullable
  @Override
  public Result calculateResult(@NotNull Expression[] params, ExpressionContext context) {
    // Names are tried in the order found; a set holding only unnamed elements, or an empty one,
    // gives null so the template gets no default.
    for (GoNamedElement result : variableNames(context)) {
      String name = result.getName();
      if (StringUtil.isNotEmpty(name)) {
        return new TextResult(name);
      }
    }
    return null;
  }

  @Nullable
  @Override
  public LookupElement[] calculateLookupItems(@NotNull Expression[] params, ExpressionContext context) {
    return ContainerUtil.map2Array(variableNames(context), LookupElement.class, e -> {
      // The resolve state is built from the template's start element, not from the caret element
      // used to collect the variables.
      ResolveState state = GoPsiImplUtil.createContextOnElement(context.getPsiElementAtStartOffset());
      return GoCompletionUtil.createVariableLikeLookupElement(e, state, 0);
    });
  }

  @Override
  public boolean isAcceptableInContext(TemplateContextType context) {
    return context instanceof GoLiveTemplateContextType;
  }

  private static Set<GoNamedElement> variableNames(ExpressionContext context) {
    PsiElement position = getContextElement(context);
    if (position == null) return Collections.emptySet();
    // LinkedHashSet drops an element reported twice while keeping the first-seen order that
    // calculateResult relies on.
    Set<GoNamedElement> errorVariables = ContainerUtil.newLinkedHashSet();
    ResolveState state = GoPsiImplUtil.createContextOnElement(position);
    GoReference.processResolvableVariants(position, (name, o) -> {
      if (o instanceof GoNamedElement && GoTypeUtil.isError(((GoNamedElement)o).getGoType(state))) {
        errorVariables.add((GoNamedElement)o);
      }
      // Returning true keeps the walk going so every visible error variable is collected, not just
      // the first.
      return true;
    });
    return errorVariables;
  }

  @Nullable
  private static PsiElement getContextElement(@NotNull ExpressionContext expressionContext) {
    Project project = expressionContext.getProject();
    Editor editor = expressionContext.getEditor();
    // A missing or disposed project or editor leaves no caret to resolve from, so the macro offers
    // nothing.
    if (project == null || editor == null || project.isDisposed() || editor.isDisposed()) return null;
    PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
    Document document = editor.getDocument();
    // Commits pending edits so the PSI, and the element found at the caret offset, match the text
    // in the editor.
    manager.commitDocument(document);
    PsiFile file = manager.getPsiFile(document);
    return file != null ? file.findElementAt(editor.getCaretModel().getOffset()) : null;
  }
}
