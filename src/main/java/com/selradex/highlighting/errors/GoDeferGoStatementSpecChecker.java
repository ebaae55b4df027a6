/*
 * Both go and defer statements pass their expression and keyword to one shared check, which
 * reports either a parenthesized expression or a non-call expression, never both for one
 * statement.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoDeferStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoGoStatement;
import com.selradex.psi.GoParenthesesExpr;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The expression of a go or defer statement must be a function or method call, and it must not be
 * parenthesized.
 */
public class GoDeferGoStatementSpecChecker extends GoSpecChecker {
  public GoDeferGoStatementSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoGoStatement o) {
    check(o.getExpression(), "go");
  }

  public void run(@NotNull GoDeferStatement o) {
    check(o.getExpression(), "defer");
  }

  /**
   * A statement without an expression gets no error from this check.
   */
  private void check(@Nullable GoExpression expression, @NotNull String keyword) {
    if (expression == null) return;
    // Parentheses are tested first and never unwrapped, so "defer (f())" gets the parenthesized
    // message even though it wraps a call.
    if (expression instanceof GoParenthesesExpr) {
      error(expression, "go.error.annotator.expression.in.statement.must.not.be.parenthesized", keyword);
    }
    else if (!(expression instanceof GoCallExpr)) {
      error(expression, "go.error.annotator.expression.in.statement.must.be.function.call", keyword);
    }
  }
}
