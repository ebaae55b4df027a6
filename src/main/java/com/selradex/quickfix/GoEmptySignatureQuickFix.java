/*
 * Swaps the function's signature for a newly created one built from empty parameter and result
 * lists, so the function keeps its name and body.
 */
package com.selradex.quickfix;

import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoSignature;
import com.selradex.psi.impl.GoElementFactory;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Removes all parameters and results of a function (main and init must have an empty signature).
 */
public class GoEmptySignatureQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  public GoEmptySignatureQuickFix(@NotNull GoFunctionDeclaration functionDeclaration) {
    super(functionDeclaration);
  }

  @NotNull
  @Override
  public String getText() {
    return "Make signature empty";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return getText();
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // Any start element other than a function declaration, or a function with no signature, is
    // left as it is.
    if (!(startElement instanceof GoFunctionDeclaration)) return;
    GoSignature signature = ((GoFunctionDeclaration)startElement).getSignature();
    if (signature == null) return;
    // Both lists are empty, and the declaration itself is passed as the last argument to the
    // factory.
    signature.replace(GoElementFactory.createFunctionSignature(
      project, Collections.emptyList(), Collections.emptyList(), null, startElement));
  }
}
