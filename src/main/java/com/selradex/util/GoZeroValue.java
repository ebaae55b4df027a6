package com.selradex.util;

import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoChannelType;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMapType;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoTypeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Zero values of Go types (the language spec, "The zero value"). Only the check the struct literal
 * intention needs is here so far.
 */
public final class GoZeroValue {
  public static final GoZeroValue FALSE = new GoZeroValue("false");
  public static final GoZeroValue ZERO = new GoZeroValue("0");
  public static final GoZeroValue EMPTY_STRING = new GoZeroValue("\"\"");
  public static final GoZeroValue NIL = new GoZeroValue("nil");
  /** Structs, arrays and slices: the caller writes the literal (T{}) or nil itself. */
  public static final GoZeroValue EMPTY_LITERAL = new GoZeroValue(null);
  /** A type whose zero value is not known here. */
  public static final GoZeroValue UNKNOWN = new GoZeroValue(null);

  @Nullable private final String myText;

  private GoZeroValue() {
    this(null);
  }

  private GoZeroValue(@Nullable String text) {
    myText = text;
  }

  /** The kind of zero value of the type. */
  @NotNull
  public static GoZeroValue of(@Nullable GoType type) {
    if (type == null) return UNKNOWN;
    if (GoTypeUtil.isBoolean(type, type)) return FALSE;
    if (GoTypeUtil.isString(type, type)) return EMPTY_STRING;
    if (GoTypeUtil.isNumericType(type, type)) return ZERO;
    if (GoTypeUtil.isUnsafePointerType(type)) return NIL;
    GoType underlying = GoTypeUtil.underlying(type);
    if (underlying instanceof GoArrayOrSliceType || underlying instanceof GoStructType) return EMPTY_LITERAL;
    if (underlying instanceof GoPointerType || underlying instanceof GoFunctionType || underlying instanceof GoMapType ||
        underlying instanceof GoChannelType || underlying instanceof GoInterfaceType) {
      return NIL;
    }
    return UNKNOWN;
  }

  /** The text of this zero value; null for an empty literal or an unknown one. */
  @Nullable
  public String getText() {
    return myText;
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

  /**
   * The text of the zero value of the type: false, 0, "", nil for pointers, functions, slices,
   * maps, channels and interfaces, and "T{}" for structs and arrays. A type whose zero value is
   * not known here (no type, an unresolved name, a type parameter of mixed kinds) gives
   * {@code defaultText}.
   */
  @Nullable
  public static String getText(@Nullable GoType type, @Nullable String defaultText) {
    if (type == null) return defaultText;
    if (GoTypeUtil.isBoolean(type, type)) return "false";
    if (GoTypeUtil.isString(type, type)) return "\"\"";
    if (GoTypeUtil.isNumericType(type, type)) return "0";
    if (GoTypeUtil.isUnsafePointerType(type)) return "nil";
    GoType underlying = GoTypeUtil.underlying(type);
    if (underlying instanceof GoArrayOrSliceType) {
      return ((GoArrayOrSliceType)underlying).isArray() ? type.getText() + "{}" : "nil";
    }
    if (underlying instanceof GoPointerType || underlying instanceof GoFunctionType || underlying instanceof GoMapType ||
        underlying instanceof GoChannelType || underlying instanceof GoInterfaceType) {
      return "nil";
    }
    if (underlying instanceof GoStructType) return type.getText() + "{}";
    return defaultText;
  }
}
