package com.selradex.highlighting.errors;

import com.selradex.GoTypes;
import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoAssignOp;
import com.selradex.psi.GoAssignmentStatement;
import com.selradex.psi.GoBinaryExpr;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoIndexOrSliceExpr;
import com.selradex.psi.GoLiteral;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoTypeAssertionExpr;
import com.selradex.psi.GoUnaryExpr;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Assignments: as many values as operands (or one multi-valued call, or a comma-ok form for two
 * operands); an operation assignment such as "+=" takes one operand on each side; and an operand
 * must be something that can be assigned to, not a literal, call or operation.
 */
public class GoAssignmentStatementSpecChecker extends GoSpecChecker {
  public GoAssignmentStatementSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoAssignmentStatement o) {
    List<GoExpression> left = o.getLeftHandExprList().getExpressionList();
    List<GoExpression> right = o.getExpressionList();
    GoAssignOp op = o.getAssignOp();
    for (GoExpression expression : left) {
      GoExpression unwrapped = expression.unwrapParentheses();
      if (unwrapped instanceof GoLiteral || unwrapped instanceof GoStringLiteral || unwrapped instanceof GoCallExpr ||
          unwrapped instanceof GoBinaryExpr || unwrapped instanceof GoUnaryExpr && ((GoUnaryExpr)unwrapped).getMul() == null) {
        error(expression, "go.error.annotator.cannot.assign.to", expression.getText());
      }
    }
    if (right.isEmpty() || left.isEmpty()) return;
    boolean plainAssign = op.getNode().findChildByType(GoTypes.ASSIGN) != null;
    if (!plainAssign) {
      if (left.size() != 1 || right.size() != 1) {
        error(op, "go.error.annotator.assignment.operation.single.value", op.getText());
      }
      return;
    }
    if (left.size() == right.size()) return;
    if (right.size() == 1 && isMultiValued(right.get(0), left.size())) return;
    PsiElement anchor = left.size() > right.size() ? o.getLeftHandExprList() : right.get(left.size());
    error(anchor, "go.error.annotator.assignment.count.mismatch", left.size(), right.size());
  }

  /** A call may give any number of values; an index, type assertion or receive gives an extra ok value. */
  static boolean isMultiValued(@NotNull GoExpression expression, int count) {
    GoExpression e = expression.unwrapParentheses();
    if (e instanceof GoCallExpr) return true;
    if (count != 2) return false;
    return e instanceof GoIndexOrSliceExpr || e instanceof GoTypeAssertionExpr ||
           e instanceof GoUnaryExpr && ((GoUnaryExpr)e).getSendChannel() != null;
  }
}
