/*
 * Hands the element to the platform's rename handler from the refactoring handler factory; the fix
 * itself changes nothing.
 */
package com.selradex.quickfix;

import com.selradex.psi.GoNamedElement;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandlerFactory;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Starts the rename refactoring on the element; the user types the new name.
 */
public class GoRenameQuickFix extends LocalQuickFixOnPsiElement {
  public GoRenameQuickFix(@NotNull GoNamedElement element) {
    super(element);
  }

  @NotNull
  @Override
  public String getText() {
    return "Rename";
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return "Rename";
  }

  @Override
  public boolean startInWriteAction() {
    // Started outside a write action so the rename handler can ask for input before it makes any
    // change.
    return false;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    if (!startElement.isValid()) return;
    // The element is passed as a one-item array, with no data context.
    RefactoringActionHandlerFactory.getInstance().createRenameHandler().invoke(project, new PsiElement[]{startElement}, null);
  }
}
