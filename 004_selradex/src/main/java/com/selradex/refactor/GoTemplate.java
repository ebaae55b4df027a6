package com.selradex.refactor;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a live template for a Go file piece by piece (text, editable variables, variables that
 * repeat another one, the end of the caret) and starts it in an editor. Kotlin callers know it as
 * {@code com.selradex.refactor.template.GoTemplate}.
 */
public class GoTemplate {
  @NotNull private final PsiFile myFile;
  @NotNull private final Template myTemplate;

  public GoTemplate(@NotNull PsiFile file) {
    myFile = file;
    myTemplate = TemplateManager.getInstance(file.getProject()).createTemplate("", "");
    myTemplate.setToReformat(false);
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }

  /** The host template being built. */
  @NotNull
  public Template getTemplate() {
    return myTemplate;
  }

  public void addTextSegment(@NotNull String text) {
    myTemplate.addTextSegment(text);
  }

  /** A segment showing the variable of that name, defined before or after this call. */
  public void addVariableSegment(@NotNull String name) {
    myTemplate.addVariableSegment(name);
  }

  /** An editable variable whose value starts as {@code defaultValue}; adds its segment. */
  public void addPrimaryVariable(@NotNull String name, @NotNull String defaultValue) {
    addPrimaryVariable(name, new ConstantNode(defaultValue));
  }

  /** An editable variable whose value starts as what {@code expression} gives; adds its segment. */
  public void addPrimaryVariable(@NotNull String name, @NotNull Expression expression) {
    myTemplate.addVariable(name, expression, expression, true);
  }

  /** A variable that always shows the value of {@code dependsOn}; its segments are added separately. */
  public void addDependantVariable(@NotNull String name, @NotNull String dependsOn) {
    myTemplate.addVariable(name, dependsOn, dependsOn, false);
  }

  /** Where the caret goes when the template is finished. */
  public void addEndVariable() {
    myTemplate.addEndVariable();
  }

  /**
   * Replaces {@code rangeToReplace} (if any) of the editor's document with the template, starting
   * at {@code offset}.
   */
  public void startTemplate(@NotNull Editor editor, int offset, @NotNull @Nls String commandName, @Nullable TextRange rangeToReplace) {
    Project project = myFile.getProject();
    if (rangeToReplace != null) {
      editor.getDocument().deleteString(rangeToReplace.getStartOffset(), rangeToReplace.getEndOffset());
    }
    PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
    editor.getCaretModel().moveToOffset(offset);
    TemplateManager.getInstance(project).startTemplate(editor, myTemplate);
  }
}
