package com.selradex.intentions.expressions;

import com.selradex.GoTypes;
import com.selradex.intentions.GoBaseIntentionAction;
import com.selradex.psi.GoBinaryExpr;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoStatement;
import com.selradex.psi.impl.GoElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Swaps the operands of the nearest enclosing binary expression and mirrors comparison operators
 * so the result stays equal. For example, `a < b` becomes `b > a`.
 */
public class GoFlipBinaryOperatorIntention extends GoBaseIntentionAction {
  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return "Flip binary operator";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    GoBinaryExpr binaryExpr = binaryExpression(element);
    PsiElement operator = binaryExpr != null ? binaryExpr.getOperator() : null;
    // The right operand is missing in incomplete code, so there is nothing to swap. The intention
    // text is only set once the intention is known to be offered.
    if (operator == null || binaryExpr.getRight() == null) {
      return false;
    }

    setText(intentionName(operator));
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    GoBinaryExpr binaryExpr = binaryExpression(element);
    PsiElement operator = binaryExpr != null ? binaryExpr.getOperator() : null;
    if (operator == null) {
      return;
    }

    PsiElement left = binaryExpr.getLeft();
    PsiElement right = binaryExpr.getRight();
    if (right == null) return;
    // The expression is rebuilt from text, with spaces around the operator, and reparsed. A left
    // operand of the same precedence is parenthesized so it keeps its grouping. Only
    // the two operand texts change places; nested expressions keep their own order.
    String leftText = left.getClass() == binaryExpr.getClass() ? "(" + left.getText() + ")" : left.getText();
    binaryExpr.replace(GoElementFactory.createExpression(project, right.getText() + " " + flippedOperatorText(operator) + " " + leftText));
  }

  @Nullable
  private static GoBinaryExpr binaryExpression(@NotNull PsiElement element) {
    // The search stops at a statement or a function literal. A caret inside a closure or statement
    // never flips a binary expression that encloses it.
    PsiElement parent = PsiTreeUtil.getParentOfType(element, GoBinaryExpr.class, GoStatement.class, GoFunctionLit.class);
    return ObjectUtils.tryCast(parent, GoBinaryExpr.class);
  }

  // Comparison operators are mirrored; any other operator keeps its text.
  @NotNull
  private static String flippedOperatorText(@NotNull PsiElement operator) {
    IElementType operatorType = operator.getNode().getElementType();
    if (GoTypes.LESS.equals(operatorType)) return ">";
    if (GoTypes.LESS_OR_EQUAL.equals(operatorType)) return ">=";
    if (GoTypes.GREATER.equals(operatorType)) return "<";
    if (GoTypes.GREATER_OR_EQUAL.equals(operatorType)) return "<=";
    return operator.getText();
  }

  /**
   * Swapping the operands changes the result for these operators. For example, 5 - 2 = 3 but 2 - 5
   * = -3, and 8 >> 1 = 4 but 1 >> 8 = 0.
   */
  private static boolean isAsymmetricArithmetic(@Nullable IElementType operator) {
    return GoTypes.MINUS.equals(operator) 
           || GoTypes.QUOTIENT.equals(operator)
           || GoTypes.REMAINDER.equals(operator)
           || GoTypes.SHIFT_LEFT.equals(operator)
           || GoTypes.SHIFT_RIGHT.equals(operator)
           || GoTypes.BIT_CLEAR.equals(operator);
  }

  @NotNull
  private static String intentionName(@NotNull PsiElement operator) {
    // These operators are checked first, because flippedOperatorText would leave them unchanged
    // and the name would not warn about the changed result.
    if (isAsymmetricArithmetic(operator.getNode().getElementType())) {
      return String.format("Flip '%s' (changes semantics)", operator.getText());
    }

    String flippedOperatorText = flippedOperatorText(operator);
    String operatorText = operator.getText();
    return !flippedOperatorText.equals(operatorText) 
           ? String.format("Flip '%s' to '%s'", operatorText, flippedOperatorText) 
           : String.format("Flip '%s'", operatorText);
  }
}
