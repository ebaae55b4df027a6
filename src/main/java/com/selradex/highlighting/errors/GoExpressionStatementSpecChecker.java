/*
 * Acts only on an expression whose parent is a left-hand expression list directly inside a simple
 * statement. It strips nested parentheses and accepts receives and calls of user functions, and
 * reports everything else as not used. The error always marks the original expression, parentheses
 * included.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Only calls and receive operations may stand as statements. Of the builtin functions only those
 * without a result (and copy and recover) may; a conversion "T(x)" may not.
 */
public class GoExpressionStatementSpecChecker extends GoSpecChecker {
  /**
   * A call is reported when isBuiltinFunctionCall matches it against any of these names, the same
   * as a non-call expression.
   */
  private static final String[] BUILTINS_NOT_ALLOWED =
    {"append", "cap", "complex", "imag", "len", "make", "max", "min", "new", "real", "unsafe.Alignof", "unsafe.Offsetof", "unsafe.Sizeof"};

  public GoExpressionStatementSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoExpression o) {
    PsiElement list = o.getParent();
    if (!(list instanceof GoLeftHandExprList) || !(list.getParent() instanceof GoSimpleStatement)) return;
    GoExpression e = o;
    // The loop stops at parentheses with no inner expression; that expression is neither call nor
    // receive, so it reaches the error.
    while (e instanceof GoParenthesesExpr && ((GoParenthesesExpr)e).getExpression() != null) {
      e = ((GoParenthesesExpr)e).getExpression();
    }
    if (e instanceof GoUnaryExpr && ((GoUnaryExpr)e).getSendChannel() != null) return;
    // A call to an ordinary function returns here, while a listed builtin call or a conversion
    // such as "int(x)" falls through to the error.
    if (e instanceof GoCallExpr) {
      if (!GoPsiUtil.isBuiltinFunctionCall(e, BUILTINS_NOT_ALLOWED) && !GoPsiUtil.isConversionExpression(e)) return;
    }
    error(o, "go.error.annotator.expression.is.not.used", o.getText());
  }
}
