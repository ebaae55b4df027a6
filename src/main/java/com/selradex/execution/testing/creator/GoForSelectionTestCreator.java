/*
 * Offers test generation for each top-level Go function or method touched by the editor selection,
 * passing their names after an "-only" flag. Both isAvailable and getExtraParameters call
 * findFunctionsInSelection, so the selection is rescanned on every call.
 */
package com.selradex.execution.testing.creator;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.testIntegration.TestCreator;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoForSelectionTestCreator extends GoTestCreator implements TestCreator, ItemPresentation {
  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    // The selection must include at least one declaration, so selecting only imports or comments
    // hides this option.
    return editor.getSelectionModel().hasSelection() && !findFunctionsInSelection(editor, file).isEmpty() &&
           super.isAvailable(project, editor, file);
  }

  @NotNull
  @Override
  protected String[] getExtraParameters(@NotNull Editor editor, @NotNull PsiFile file) {
    List<GoFunctionOrMethodDeclaration> functions = findFunctionsInSelection(editor, file);
    // Names are joined with "|", so a selection covering Foo and Bar yields "Foo|Bar".
    return new String[]{"-only", StringUtil.join(functions, PsiNamedElement::getName, "|")};
  }

  @NotNull
  private static List<GoFunctionOrMethodDeclaration> findFunctionsInSelection(@NotNull Editor editor, @NotNull PsiFile file) {
    SelectionModel selectionModel = editor.getSelectionModel();
    int start = selectionModel.getSelectionStart();
    int end = selectionModel.getSelectionEnd();

    // Climbing from the leaf at the selection start up to the direct child of the file finds the
    // top-level node containing that offset, so a function whose body the selection only starts
    // inside is still included.
    PsiElement element = file.findElementAt(start);
    while (element != null && !(element.getParent() instanceof GoFile)) element = element.getParent();

    List<GoFunctionOrMethodDeclaration> functions = ContainerUtil.newSmartList();
    // Siblings are scanned while they begin before the selection end, so a declaration starting
    // exactly at the end offset is excluded.
    while (element != null && element.getTextRange().getStartOffset() < end) {
      // Imports, variables, whitespace and comments between declarations are skipped.
      if (element instanceof GoFunctionOrMethodDeclaration) functions.add((GoFunctionOrMethodDeclaration)element);
      element = element.getNextSibling();
    }
    return functions;
  }

  @Nullable
  @Override
  public String getPresentableText() {
    return "Generate for selection";
  }
}
