/*
 * Reports a "&" unary expression when its operand, with parentheses removed, is a literal, call,
 * conversion, binary operation, function literal, or unary operation without a "*" operator. The
 * error is anchored on the operand as written, and its text goes into the message.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoCompositeLit;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoLiteral;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoBinaryExpr;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoConversionExpr;
import com.selradex.psi.GoUnaryExpr;

import org.jetbrains.annotations.NotNull;

/**
 * The operand of the address operator must be addressable (a variable, pointer indirection, field
 * selector or index of an addressable operand) or a composite literal, so "&f()", "&1" and
 * "&(a + b)" are errors.
 */
public class GoAddressOperatorsSpecChecker extends GoSpecChecker {
  public GoAddressOperatorsSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoUnaryExpr o) {
    // Only address-of expressions are checked; every other unary operator returns here.
    if (o.getBitAnd() == null) return;
    GoExpression operand = o.getExpression();
    if (operand == null) return;
    GoExpression unwrapped = operand.unwrapParentheses();
    // Composite literals such as "&T{}" are accepted, and when unwrapping yields no expression
    // nothing is reported.
    if (unwrapped == null || unwrapped instanceof GoCompositeLit) return;
    // Operands not listed here pass, e.g. identifiers, selectors, index expressions and "*p"; so
    // "&(-x)" is reported and "&(*p)" is not.
    boolean notAddressable = unwrapped instanceof GoLiteral ||
                             unwrapped instanceof GoStringLiteral ||
                             unwrapped instanceof GoCallExpr ||
                             unwrapped instanceof GoConversionExpr ||
                             unwrapped instanceof GoBinaryExpr ||
                             unwrapped instanceof GoFunctionLit ||
                             unwrapped instanceof GoUnaryExpr && ((GoUnaryExpr)unwrapped).getMul() == null;
    if (notAddressable) {
      error(operand, "go.error.annotator.cannot.take.address.of", operand.getText());
    }
  }
}
