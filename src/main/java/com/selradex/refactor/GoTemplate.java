package com.selradex.refactor;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a live template for a Go file piece by piece (text, editable variables, variables that
 * repeat another one, the end of the caret) and starts it in an editor. Kotlin callers know it as
 * {@code com.selradex.refactor.template.GoTemplate}.
 */
public class GoTemplate {
  @NotNull private final PsiFile myFile;
  @NotNull private final Template myTemplate;
  /** Packages the signature's type texts name, imported into the file once the template has started. */
  @NotNull private final Set<GoRefactoringUtil.Import> myImports = new LinkedHashSet<>();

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

  /** The parameter list of a function signature: {@code (a int, b string)}, each element with its own type. */
  public void setupFunctionParameters(@NotNull List<? extends GoNamedElement> parameters) {
    addTextSegment("(" + StringUtil.join(parameters, p -> {
      GoType type = GoTypeUtil.getInterfaceIfNull(GoTypeUtil.getDefaultType(p.getGoType(null)), p);
      return p.getName() + " " + typeText(type, true);
    }, ", ") + ")");
  }

  /** A single result type after a signature's parameters: {@code  int}. */
  public void setupFunctionResult(@NotNull GoType type, boolean importPackages) {
    setupFunctionResult(Collections.singletonList(type), importPackages);
  }

  /**
   * The result types after a signature's parameters: nothing for none, {@code  int} for one,
   * {@code  (int, error)} for more. With importPackages, the packages the types name are imported.
   */
  public void setupFunctionResult(@NotNull List<? extends GoType> types, boolean importPackages) {
    if (types.isEmpty()) return;
    String text = StringUtil.join(types, t -> typeText(t, importPackages), ", ");
    addTextSegment(types.size() == 1 ? " " + text : " (" + text + ")");
  }

  @NotNull
  private String typeText(@NotNull GoType type, boolean importPackages) {
    if (!(myFile instanceof GoFile)) return type.getText();
    GoRefactoringUtil.TypeTextWithImports textWithImports = GoRefactoringUtil.getTypeTextWithImports((GoFile)myFile, type);
    if (importPackages) myImports.addAll(textWithImports.imports);
    return textWithImports.typeText;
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
    if (!myImports.isEmpty() && myFile instanceof GoFile) {
      WriteCommandAction.runWriteCommandAction(project, () -> myImports.forEach(i -> ((GoFile)myFile).addImport(i.getPath(), i.getAlias())));
    }
  }
}
