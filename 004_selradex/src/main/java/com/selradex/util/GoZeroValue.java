package com.selradex.util;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoTypeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Zero values of Go types (the language spec, "The zero value"). Only the check the struct literal
 * intention needs is here so far.
 */
public final class GoZeroValue {
  private GoZeroValue() {
  }

  /**
   * Whether the expression is written as the zero value of the type: nil, false, "", or a numeric
   * constant equal to 0. A type that is not known gives false, except for nil.
   */
  public static boolean isZeroValue(@Nullable GoExpression expression, @Nullable GoType type) {
    if (expression == null) return false;
    if (GoExpressionUtil.isNil(expression)) return true;
    Value<?> value = expression.getValue();
    if (value == null || value.getValue() == null) return false;
    if (GoTypeUtil.isBoolean(type, expression)) return Boolean.FALSE.equals(value.getBool());
    if (GoTypeUtil.isString(type, expression)) return "".equals(value.getString());
    if (GoTypeUtil.isNumericType(type, expression) && value.isNumeric()) {
      Complex complex = value.getComplex();
      return complex != null && complex.isZero();
    }
    return false;
  }
}
