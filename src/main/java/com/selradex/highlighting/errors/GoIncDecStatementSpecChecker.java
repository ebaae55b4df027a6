/*
 * Resolves the operand's type and then its underlying type, and reports the statement when the
 * underlying type is not numeric. The message shows the operand text with the operator and the
 * type, e.g. "s++" with type string.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoIncDecStatement;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoCType;
import com.selradex.psi.impl.GoTypeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * The operand of "++" and "--" must have a numeric type.
 */
public class GoIncDecStatementSpecChecker extends GoSpecChecker {
  public GoIncDecStatementSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoIncDecStatement o) {
    GoExpression expression = o.getExpression();
    if (expression == null) return;
    GoType type = expression.getGoType(null);
    // An operand whose type or underlying type cannot be found, or whose underlying type is a
    // GoCType, is not reported.
    if (type == null) return;
    GoType underlying = type.getUnderlyingType(expression);
    if (underlying == null || underlying instanceof GoCType) return;
    if (!GoTypeUtil.isNumericType(underlying, expression)) {
      String operator = o.getPlusPlus() != null ? "++" : "--";
      error(expression, "go.error.annotator.invalid.inc.dec.operation", expression.getText() + operator, type.getPresentationText());
    }
  }
}
