/*
 * Holds a smart pointer to the target and, when applied, opens that target in the editor with
 * focus. The problem element of the descriptor is not used.
 */
package com.selradex.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Moves the caret to another element, for example the other copy of a duplicate. It changes no
 * text.
 */
public class GoNavigateToQuickFix implements LocalQuickFix {
  @NotNull private final SmartPsiElementPointer<PsiElement> myPointer;
  @NotNull @Nls private final String myDescription;

  public GoNavigateToQuickFix(@NotNull PsiElement element, @NotNull @Nls String description) {
    // A smart pointer follows the element through edits made after the fix is created, where a
    // plain reference could go stale.
    myPointer = SmartPointerManager.getInstance(element.getProject()).createSmartPsiElementPointer(element);
    myDescription = description;
  }

  @Nls
  @NotNull
  @Override
  public String getName() {
    return "Navigate to " + myDescription;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return "Navigate to duplicate";
  }

  @Override
  public boolean startInWriteAction() {
    // No write action is needed, since navigation changes no text.
    return false;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = myPointer.getElement();
    // The pointer gives null once the element is gone, and the instanceof check also covers that
    // case. navigate(true) asks for focus.
    if (element instanceof Navigatable && ((Navigatable)element).canNavigate()) {
      ((Navigatable)element).navigate(true);
    }
  }
}
