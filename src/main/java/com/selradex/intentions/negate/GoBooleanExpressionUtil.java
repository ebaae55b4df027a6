/*
 * Produces negated text for Go boolean expressions and parses it back into expressions through
 * GoElementFactory. The operator tests read the token type of a binary expression's operator, and
 * negateOperator maps each comparison or logical operator to its complement. negate applies De
 * Morgan's law to && and ||. With force it recurses into the operands; otherwise it flips each
 * operand once through oneStepNegatedExpressionText, while fixParensOfArgument adds or drops
 * parentheses to keep precedence. triviallyNegatedExpressionText is the fallback: it flips boolean
 * constants, strips an existing `!` or adds one.
 */
package com.selradex.intentions.negate;

import com.selradex.GoTypes;
import com.selradex.psi.GoBinaryExpr;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoConditionalExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoBooleanExpressionUtil {
  /**
   * The eight operators whose binary expressions yield a boolean; isBooleanBinaryExpr accepts
   * exactly these.
   */
  private static final TokenSet BINARY_BOOLEAN_OPERATORS =
    TokenSet.create(
      GoTypes.COND_AND, GoTypes.COND_OR, GoTypes.EQ, GoTypes.NOT_EQ, GoTypes.LESS, GoTypes.LESS_OR_EQUAL, GoTypes.GREATER,
      GoTypes.GREATER_OR_EQUAL);

  @Nullable
  @Contract("null -> null")
  public static IElementType getOperatorType(@Nullable GoBinaryExpr binaryExpr) {
    if (binaryExpr == null) return null;
    PsiElement operator = binaryExpr.getOperator();
    // Null when the binary expression has no operator element; no equality check below matches
    // null.
    return operator != null ? operator.getNode().getElementType() : null;
  }

  @Contract("null -> false")
  public static boolean isBooleanBinaryExpr(@Nullable PsiElement e) {
    return BINARY_BOOLEAN_OPERATORS.contains(getOperatorType(ObjectUtils.tryCast(e, GoBinaryExpr.class)));
  }

  @Contract("null -> false")
  public static boolean isLogicalBinaryExpr(@Nullable PsiElement e) {
    IElementType operatorType = getOperatorType(ObjectUtils.tryCast(e, GoBinaryExpr.class));
    return GoTypes.COND_AND.equals(operatorType) || GoTypes.COND_OR.equals(operatorType);
  }

  /**
   * Whether the element is a logical negation: `!x`.
   */
  @Contract("null -> false")
  public static boolean isLogicalNotExpression(@Nullable PsiElement e) {
    return e instanceof GoUnaryExpr && ((GoUnaryExpr)e).getNot() != null;
  }

  @Contract("null -> false")
  private static boolean isLogicalAndExpression(@Nullable PsiElement e) {
    return GoTypes.COND_AND.equals(getOperatorType(ObjectUtils.tryCast(e, GoBinaryExpr.class)));
  }

  @Contract("null -> false")
  private static boolean isLogicalOrExpression(@Nullable PsiElement e) {
    return GoTypes.COND_OR.equals(getOperatorType(ObjectUtils.tryCast(e, GoBinaryExpr.class)));
  }

  @Contract(pure = true)
  @Nullable
  public static String negateOperator(@Nullable IElementType operatorType) {
    // Each mapping is the logical complement, not the mirror image: `<` becomes `>=`, and && and
    // || swap per De Morgan. Any other operator yields null.
    if (GoTypes.COND_AND.equals(operatorType)) return "||";
    if (GoTypes.COND_OR.equals(operatorType)) return "&&";
    if (GoTypes.EQ.equals(operatorType)) return "!=";
    if (GoTypes.NOT_EQ.equals(operatorType)) return "==";
    if (GoTypes.LESS.equals(operatorType)) return ">=";
    if (GoTypes.LESS_OR_EQUAL.equals(operatorType)) return ">";
    if (GoTypes.GREATER.equals(operatorType)) return "<=";
    if (GoTypes.GREATER_OR_EQUAL.equals(operatorType)) return "<";
    return null;
  }

  @NotNull
  public static GoExpression negate(@NotNull GoExpression expr, boolean force) {
    // Builds the negated source text first and then parses it into a new expression in the same
    // project.
    return GoElementFactory.createExpression(expr.getProject(), negatedExpressionText(expr, force));
  }

  @NotNull
  public static GoExpression trivialNegate(@NotNull GoExpression expr) {
    return GoElementFactory.createExpression(expr.getProject(), triviallyNegatedExpressionText(expr));
  }

  @NotNull
  public static GoExpression wrapLogicalExpressionInParens(@NotNull GoExpression expression, @Nullable PsiElement parent) {
    // && binds tighter than ||, so an || expression used as an operand of && needs parentheses to
    // keep its grouping; in every other case the expression is returned unchanged.
    if (isLogicalOrExpression(expression) && isLogicalAndExpression(parent)) {
      return GoElementFactory.createExpression(expression.getProject(), "(" + expression.getText() + ")");
    }

    return expression;
  }

  @NotNull
  private static String negatedExpressionText(@Nullable GoExpression expr, boolean force) {
    // De Morgan: `a && b` becomes `!a||!b`, with each operand negated and joined by the swapped
    // operator, without spaces.
    if (expr instanceof GoBinaryExpr && isLogicalBinaryExpr(expr)) {
      GoBinaryExpr binaryExpr = (GoBinaryExpr)expr;
      String operator = negateOperator(getOperatorType(binaryExpr));
      if (operator == null) return oneStepNegatedExpressionText(expr);

      GoExpression lExpr = binaryExpr.getLeft();
      // With force the operands are negated recursively and their parentheses unwrapped; without
      // it each operand gets a single-step negation, so a nested `(x && y)` turns into `!(x &&
      // y)`.
      String negatedLeft = force ? negatedExpressionText(lExpr, true) : oneStepNegatedExpressionText(lExpr);
      String lhs = fixParensOfArgument(operator, negatedLeft, binaryExpr.getProject());

      GoExpression rExpr = binaryExpr.getRight();
      String negatedRight = force ? negatedExpressionText(rExpr, true) : oneStepNegatedExpressionText(rExpr);
      String rhs = fixParensOfArgument(operator, negatedRight, binaryExpr.getProject());

      return lhs + operator + rhs;
    }
    else if (force && expr instanceof GoParenthesesExpr) {
      GoExpression innerExpression = expr.unwrapParentheses();
      return innerExpression != null ? negatedExpressionText(innerExpression, true) : "!" + expr.getText();
    }
    else {
      return oneStepNegatedExpressionText(expr);
    }
  }

  @NotNull
  private static String fixParensOfArgument(@NotNull String operator, @NotNull String argumentText, @NotNull Project project) {
    // The argument is parsed again so its outer shape can be checked. For non-constant x, y and z,
    // forcing `(x && y) || z` gives the left operand `!x||!y`, which under the new && is wrapped
    // as `(!x||!y)`, yielding `(!x||!y)&&!z`.
    GoExpression argumentExpr = GoElementFactory.createExpression(project, argumentText);
    if (argumentExpr instanceof GoParenthesesExpr) {
      GoExpression innerExpression = argumentExpr.unwrapParentheses();
      // Parentheses are dropped under || because it binds loosest, and under && unless they
      // enclose an || expression.
      if ("||".equals(operator) || ("&&".equals(operator) && !isLogicalOrExpression(innerExpression))) {
        return innerExpression != null ? innerExpression.getText() : argumentText;
      }
    }
    else if ("&&".equals(operator) && isLogicalOrExpression(argumentExpr)) {
      return "(" + argumentText + ")";
    }
    return argumentText;
  }

  @NotNull
  private static String oneStepNegatedExpressionText(@Nullable GoExpression expr) {
    // A conditional expression keeps its operand text and only swaps the operator: with operator
    // != and operands a and b the result is `a==b`. A missing right operand contributes an empty
    // string.
    if (expr instanceof GoConditionalExpr) {
      GoConditionalExpr binOp = (GoConditionalExpr)expr;
      String negated = negateOperator(getOperatorType(binOp));
      // An operator outside the complement table falls back to a trivial negation.
      if (negated == null) return triviallyNegatedExpressionText(expr);

      String lhs = binOp.getLeft().getText();
      GoExpression rExpr = binOp.getRight();
      String rhs = rExpr != null ? rExpr.getText() : "";
      return lhs + negated + rhs;
    }
    return triviallyNegatedExpressionText(expr);
  }

  @NotNull
  private static String triviallyNegatedExpressionText(@Nullable GoExpression expr) {
    // A missing operand yields empty text.
    if (expr == null) return "";

    if (expr instanceof GoReferenceExpression) {
      // A boolean constant is flipped to the opposite literal, so `true` becomes `false`; any
      // other name gets a plain `!` prefix.
      Boolean boolConst = GoExpressionUtil.getBoolConst(expr);
      return boolConst != null ? String.valueOf(!boolConst) : "!" + expr.getText();
    }
    else if (expr instanceof GoCallExpr) {
      // A call binds tightly enough that a leading `!` needs no parentheses.
      return "!" + expr.getText();
    }
    else if (expr instanceof GoParenthesesExpr) {
      GoExpression innerExpression = expr.unwrapParentheses();
      // Parentheses are removed before negating, so `(a)` becomes `!a` for a non-constant a.
      return innerExpression != null ? triviallyNegatedExpressionText(innerExpression) : "!" + expr.getText();
    }
    else if (expr instanceof GoUnaryExpr && ((GoUnaryExpr)expr).getNot() != null) {
      // A double negation is removed: `!(a && b)` gives `a && b`, with the parentheses dropped as
      // well.
      GoExpression innerExpression = ((GoUnaryExpr)expr).getExpression();
      GoExpression unwrappedInnerExpression = GoPsiImplUtil.unwrapParentheses(innerExpression);
      if (unwrappedInnerExpression != null) {
        return unwrappedInnerExpression.getText();
      }
      else if (innerExpression != null) {
        return innerExpression.getText();
      }
    }

    // Everything else, such as `a && b`, is wrapped as `!(a && b)` so the `!` covers the whole
    // expression.
    return "!(" + expr.getText() + ")";
  }
}
