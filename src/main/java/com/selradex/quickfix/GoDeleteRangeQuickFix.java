/*
 * Deletes a run of sibling elements in one step. The availability check and invoke both require
 * the two ends to share a parent, and that parent removes the children from the start through the
 * end.
 */
package com.selradex.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deletes the elements from the start element to the end element, both included. The two must be
 * siblings.
 */
public class GoDeleteRangeQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  /**
   * The caller-given text shown for this fix, while the family name stays the fixed "Delete".
   */
  @NotNull @Nls private final String myName;

  public GoDeleteRangeQuickFix(@NotNull PsiElement startElement, @NotNull PsiElement endElement, @NotNull @Nls String name) {
    super(startElement, endElement);
    myName = name;
  }

  @NotNull
  @Override
  public String getText() {
    return myName;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "Delete";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // Edits made after the problem was reported can invalidate either end, so both are checked
    // here.
    return startElement.isValid() && endElement.isValid() && startElement.getParent() == endElement.getParent();
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    PsiElement parent = startElement.getParent();
    // Checked again because the tree can change between the availability check and this call.
    if (parent == null || parent != endElement.getParent()) return;
    parent.deleteChildRange(startElement, endElement);
  }
}
