/*
 * A quick fix that replaces the Go expression a problem was reported on with a new expression
 * parsed from stored text. The caller supplies both that text and the name shown to the user,
 * while every instance shares one family name.
 */
package com.selradex.quickfix;

import com.selradex.psi.GoExpression;
import com.selradex.psi.impl.GoElementFactory;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Replaces the expression the problem is reported on with the given expression text.
 */
public class GoReplaceExpressionQuickFix implements LocalQuickFix {
  /**
   * Source text of the replacement, parsed again each time the fix is applied.
   */
  @NotNull private final String myNewExpressionText;
  @NotNull @Nls private final String myName;

  public GoReplaceExpressionQuickFix(@NotNull String newExpressionText, @NotNull @Nls String name) {
    myNewExpressionText = newExpressionText;
    myName = name;
  }

  @Nls
  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return "Replace expression";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    // Nothing happens if the reported element is not an expression or is no longer valid.
    if (!(element instanceof GoExpression) || !element.isValid()) return;
    // The old element is passed to the factory together with the new text.
    element.replace(GoElementFactory.createExpression(project, myNewExpressionText, element));
  }
}
