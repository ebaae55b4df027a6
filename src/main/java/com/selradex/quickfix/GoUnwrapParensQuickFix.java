/*
 * Removes a redundant pair of parentheses around a Go expression or type. It replaces the
 * parenthesized node with its inner node, or deletes it when nothing is inside. When an editor is
 * present, the caret is repositioned first, based on the original offsets.
 */
package com.selradex.quickfix;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoParType;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoType;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoUnwrapParensQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  public static final String QUICK_FIX_NAME = "Unwrap parentheses";

  public GoUnwrapParensQuickFix(@NotNull PsiElement element) {
    super(element);
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @Nullable("is null when called from inspection") Editor editor,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    // A stale element is ignored, since the tree may have changed after the problem was reported.
    if (!startElement.isValid()) return;
    // Elements that are neither parenthesized expressions nor parenthesized types are left
    // unchanged.
    if (startElement instanceof GoParenthesesExpr) {
      GoExpression expressionInParens = ((GoParenthesesExpr)startElement).unwrapParentheses();
      unwrap(editor, startElement, expressionInParens);
    }
    else if (startElement instanceof GoParType) {
      GoType innerType = ((GoParType)startElement).getActualType();
      unwrap(editor, startElement, innerType);
    }
  }

  private static void unwrap(@Nullable Editor editor, @NotNull PsiElement elementInParens, @Nullable PsiElement unwrapped) {
    // The caret is moved before the replacement, because both offsets are read from the
    // still-parenthesized tree.
    if (editor != null) { // case for inspections without editor instance
      moveCaretToRightOffset(editor, elementInParens, unwrapped);
    }
    if (unwrapped != null) {
      elementInParens.replace(unwrapped);
    }
    else {
      elementInParens.delete(); // nothing inside the parentheses to keep
    }
  }

  private static void moveCaretToRightOffset(@NotNull Editor editor,
                                             @NotNull PsiElement parensExpression,
                                             @Nullable PsiElement expression) {
    CaretModel caretModel = editor.getCaretModel();
    int currentOffset = caretModel.getOffset();
    // The caret counts as before the content when there is no content, or when it sits at or
    // before the inner element's start, for example on the opening parenthesis.
    boolean caretBeforeExpression = expression == null || currentOffset <= expression.getTextRange().getStartOffset();
    int scopeStartOffset = parensExpression.getTextRange().getStartOffset();
    // The outer start becomes the inner start once the parentheses go. For example, with `(a+b)`
    // at offset 10, a caret at 10 or 11 moves to 10, and a caret at 13 moves to 10 + 3 = 13, the
    // end of `a+b`.
    int newOffset = scopeStartOffset + (caretBeforeExpression ? 0 : expression.getTextLength());
    caretModel.moveToOffset(newOffset);
  }

  @NotNull
  @Override
  public String getText() {
    return QUICK_FIX_NAME;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return QUICK_FIX_NAME;
  }
}
