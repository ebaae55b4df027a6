/*
 * Flags Go division and remainder whose right operand evaluates to a zero value, in both binary
 * expressions (`a / b`, `a % b`) and compound assignments (`a /= b`, `a %= b`). Each visit method
 * calls super first and returns early unless the operator token matches. It then resolves the
 * right operand's underlying type and hands the operand to checkDivisorIsZero, which evaluates it
 * and registers the problem on the whole expression or statement.
 */
package com.selradex.inspections;

import com.selradex.GoTypes;
import com.selradex.psi.GoAssignmentStatement;
import com.selradex.psi.GoBinaryExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.util.Value;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDivisionByZeroInspection extends GoInspectionBase {
  private static final String DIVISION_BY_ZERO = "Division by zero #loc";

  @Override
  @NotNull
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    GoVisitor visitor = new GoVisitor() {
      @Override
      public void visitBinaryExpr(@NotNull GoBinaryExpr binaryExpr) {
        super.visitBinaryExpr(binaryExpr);
        PsiElement operator = binaryExpr.getOperator();
        IElementType operatorType = operator != null ? operator.getNode().getElementType() : null;
        // A missing operator token (incomplete code) gives a null operatorType, which matches
        // neither constant and returns here.
        if (operatorType != GoTypes.QUOTIENT && operatorType != GoTypes.REMAINDER) return;
        GoExpression rightExpr = binaryExpr.getRight();
        GoType rightExprType = getGoType(rightExpr);
        // `/` is checked for any numeric divisor, but `%` only for integer divisors, so a float
        // operand with `%` is never reported.
        boolean isDivisionByNumeric = operatorType == GoTypes.QUOTIENT && GoTypeUtil.isNumericType(rightExprType) ||
                                      operatorType == GoTypes.REMAINDER && GoTypeUtil.isIntegerType(rightExprType);
        if (isDivisionByNumeric) {
          checkDivisorIsZero(rightExpr, binaryExpr);
        }
      }

      @Override
      public void visitAssignmentStatement(@NotNull GoAssignmentStatement assignmentStatement) {
        super.visitAssignmentStatement(assignmentStatement);
        PsiElement operator = assignmentStatement.getAssignOp().getOperator();
        IElementType operatorType = operator != null ? operator.getNode().getElementType() : null;
        if (operatorType != GoTypes.QUOTIENT_ASSIGN && operatorType != GoTypes.REMAINDER_ASSIGN) return;
        List<GoExpression> rightExprs = assignmentStatement.getExpressionList();
        // Multi-value forms such as `a, b /= x, y` are skipped. An empty list yields a null first
        // item, which getGoType and checkDivisorIsZero turn into no report.
        if (rightExprs.size() > 1) return;
        GoExpression rightExpr = ContainerUtil.getFirstItem(rightExprs);
        GoType rightExprType = getGoType(rightExpr);
        boolean isDivisionByNumeric = operatorType == GoTypes.QUOTIENT_ASSIGN && GoTypeUtil.isNumericType(rightExprType) ||
                                      operatorType == GoTypes.REMAINDER_ASSIGN && GoTypeUtil.isIntegerType(rightExprType);
        if (isDivisionByNumeric) {
          checkDivisorIsZero(rightExpr, assignmentStatement);
        }
      }

      private void checkDivisorIsZero(GoExpression rightExpr, @NotNull PsiElement divisionExpr) {
        Value value = rightExpr != null ? rightExpr.getValue() : null;
        Double doubleValue = value != null ? value.getDouble() : null;
        // A null double means the operand had no computable value. Comparing with 0 matches both
        // `0` and `0.0`, and also -0.0, since -0.0 == 0 is true in Java.
        if (doubleValue != null && doubleValue == 0) {
          holder.registerProblem(divisionExpr, DIVISION_BY_ZERO);
        }
      }
    };

    return visitor;
  }

  @Nullable
  private static GoType getGoType(GoExpression rightExpr) {
    // Taking the underlying type lets a named type such as `type Meters int` pass the integer and
    // numeric checks as int.
    GoType rightExprType = rightExpr != null ? rightExpr.getGoType(null) : null;
    return rightExprType != null ? rightExprType.getUnderlyingType() : null;
  }
}
