/*
 * Offers test generation for only the Go function or method that encloses the caret, passing its
 * name after an "-only" flag as extra parameters.
 */
package com.selradex.execution.testing.creator;

import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testIntegration.TestCreator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoForCaretTestCreator extends GoTestCreator implements TestCreator, ItemPresentation {
  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    // Any active selection hides this option, and so does a caret outside every function; the
    // base-class check runs only after both pass.
    return !editor.getSelectionModel().hasSelection() && functionAtCaret(editor, file) != null && super.isAvailable(project, editor, file);
  }

  @NotNull
  @Override
  protected String[] getExtraParameters(@NotNull Editor editor, @NotNull PsiFile file) {
    GoFunctionOrMethodDeclaration function = functionAtCaret(editor, file);
    // If no function encloses the caret at this point, an empty name follows "-only".
    return new String[]{"-only", function != null ? function.getName() : ""};
  }

  private static GoFunctionOrMethodDeclaration functionAtCaret(@NotNull Editor editor, @NotNull PsiFile file) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    // The lookup is non-strict, so a leaf that is itself a declaration counts; offsets past the
    // last token give a null leaf and thus null.
    return element != null ? PsiTreeUtil.getNonStrictParentOfType(element, GoFunctionOrMethodDeclaration.class) : null;
  }

  @Nullable
  @Override
  public String getPresentableText() {
    return "Generate for function";
  }
}
