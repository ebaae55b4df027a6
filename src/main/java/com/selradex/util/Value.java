package com.selradex.util;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The constant value of a Go expression: a Boolean, a String, an integer (Long, or Integer for
 * rune literals and iota), a Double or a Complex. Operations follow Go's constant arithmetic as
 * far as these Java types can hold it; a result that does not fit (an overflowing integer, a
 * division by zero, mismatched kinds) is null.
 */
public final class Value<T> implements Comparable<Value<?>> {
  @NotNull private final T myValue;

  private Value(@NotNull T value) {
    myValue = value;
  }

  /**
   * The value holding the object; null for a null object (an unknown value).
   */
  @Contract("null -> null; !null -> !null")
  public static <T> Value<T> of(@Nullable T value) {
    return value == null ? null : new Value<>(value);
  }

  /**
   * The value as a double, or null when the value is unknown or not a real number.
   */
  @Nullable
  public static Double getDouble(@Nullable Value<?> value) {
    return value != null ? value.getDouble() : null;
  }

  @NotNull
  public T getValue() {
    return myValue;
  }

  @Nullable
  public Boolean getBool() {
    return myValue instanceof Boolean ? (Boolean)myValue : null;
  }

  @Nullable
  public String getString() {
    return myValue instanceof String ? (String)myValue : null;
  }

  /**
   * The number, or null for a Boolean, a String or a Complex.
   */
  @Nullable
  public Number getNumber() {
    return myValue instanceof Number ? (Number)myValue : null;
  }

  /**
   * The value as a whole number: an integer, or a float or complex constant that has an integral
   * value (as Go allows for 2.0 or 3+0i where an integer is needed); null otherwise.
   */
  @Nullable
  public Long getInteger() {
    if (isIntegral(myValue)) return ((Number)myValue).longValue();
    Double d = myValue instanceof Complex ? (((Complex)myValue).im() == 0 ? ((Complex)myValue).re() : null)
                                          : myValue instanceof Double || myValue instanceof Float ? ((Number)myValue).doubleValue() : null;
    if (d == null || d.isInfinite() || d.isNaN() || d != Math.rint(d)) return null;
    if (d >= 0x1p63 || d < -0x1p63) return null;
    return d.longValue();
  }

  @Nullable
  public Double getDouble() {
    if (myValue instanceof Number) return ((Number)myValue).doubleValue();
    if (myValue instanceof Complex && ((Complex)myValue).im() == 0) return ((Complex)myValue).re();
    return null;
  }

  @Nullable
  public Complex getComplex() {
    if (myValue instanceof Complex) return (Complex)myValue;
    if (myValue instanceof Number) return new Complex(((Number)myValue).doubleValue(), 0);
    return null;
  }

  public boolean isNumeric() {
    return myValue instanceof Number || myValue instanceof Complex;
  }

  private static boolean isIntegral(@NotNull Object o) {
    return o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte;
  }

  private static boolean isReal(@NotNull Object o) {
    return o instanceof Number;
  }

  // ---------------------------------------------------------------- arithmetic

  @Nullable
  public Value<?> add(@NotNull Value<?> r) {
    Object a = myValue, b = r.myValue;
    if (a instanceof String && b instanceof String) return Value.of((String)a + b);
    if (isIntegral(a) && isIntegral(b)) {
      long x = ((Number)a).longValue(), y = ((Number)b).longValue();
      long sum = x + y;
      return ((x ^ sum) & (y ^ sum)) < 0 ? null : Value.of(sum);
    }
    if (isReal(a) && isReal(b)) return Value.of(((Number)a).doubleValue() + ((Number)b).doubleValue());
    Complex ca = getComplex(), cb = r.getComplex();
    return ca != null && cb != null ? Value.of(ca.add(cb)) : null;
  }

  @Nullable
  public Value<?> multiply(@NotNull Value<?> r) {
    Object a = myValue, b = r.myValue;
    if (isIntegral(a) && isIntegral(b)) {
      try {
        return Value.of(Math.multiplyExact(((Number)a).longValue(), ((Number)b).longValue()));
      }
      catch (ArithmeticException e) {
        return null;
      }
    }
    if (isReal(a) && isReal(b)) return Value.of(((Number)a).doubleValue() * ((Number)b).doubleValue());
    Complex ca = getComplex(), cb = r.getComplex();
    return ca != null && cb != null ? Value.of(ca.multiply(cb)) : null;
  }

  /**
   * The quotient; truncated when both operands are integers and the result is of an integer type.
   * Division by zero gives null.
   */
  @Nullable
  public Value<?> quotient(@NotNull Value<?> r, boolean integerDivision) {
    Object a = myValue, b = r.myValue;
    if (isIntegral(a) && isIntegral(b)) {
      long x = ((Number)a).longValue(), y = ((Number)b).longValue();
      if (y == 0) return null;
      if (integerDivision || x % y == 0) {
        if (x == Long.MIN_VALUE && y == -1) return null;
        return Value.of(x / y);
      }
      return Value.of((double)x / y);
    }
    if (isReal(a) && isReal(b)) {
      double y = ((Number)b).doubleValue();
      if (y == 0) return null;
      double q = ((Number)a).doubleValue() / y;
      return Value.of(integerDivision ? (double)(long)q : q);
    }
    Complex ca = getComplex(), cb = r.getComplex();
    return ca != null && cb != null ? Value.of(ca.divide(cb)) : null;
  }

  /**
   * The remainder of two integers (sign of the dividend, as in Go); null otherwise or for a zero divisor.
   */
  @Nullable
  public Value<?> remainder(@NotNull Value<?> r) {
    Long x = integerOnly(), y = r.integerOnly();
    if (x == null || y == null || y == 0) return null;
    return Value.of(x % y);
  }

  /**
   * x << n or x >> n for an integer x and a non-negative count n; a left shift that overflows a
   * long gives null.
   */
  @Nullable
  public Value<?> shift(@NotNull Value<?> r, boolean right) {
    Long x = getInteger(), n = r.getInteger();
    if (x == null || n == null || n < 0) return null;
    if (right) return Value.of(n >= 64 ? (x < 0 ? -1L : 0L) : x >> n);
    if (x == 0) return Value.of(0L);
    if (n >= 63) return null;
    long result = x << n;
    return result >> n == x ? Value.of(result) : null;
  }

  @Nullable
  public Value<?> and(@NotNull Value<?> r) {
    Long x = integerOnly(), y = r.integerOnly();
    return x != null && y != null ? Value.of(x & y) : null;
  }

  @Nullable
  public Value<?> or(@NotNull Value<?> r) {
    Long x = integerOnly(), y = r.integerOnly();
    return x != null && y != null ? Value.of(x | y) : null;
  }

  @Nullable
  public Value<?> xor(@NotNull Value<?> r) {
    Long x = integerOnly(), y = r.integerOnly();
    return x != null && y != null ? Value.of(x ^ y) : null;
  }

  /**
   * x &^ y.
   */
  @Nullable
  public Value<?> notAnd(@NotNull Value<?> r) {
    Long x = integerOnly(), y = r.integerOnly();
    return x != null && y != null ? Value.of(x & ~y) : null;
  }

  /**
   * The negation of a Boolean; null for anything else.
   */
  @Nullable
  public Value<?> not() {
    return myValue instanceof Boolean ? Value.of(!(Boolean)myValue) : null;
  }

  @Nullable
  private Long integerOnly() {
    return isIntegral(myValue) ? ((Number)myValue).longValue() : null;
  }

  // ---------------------------------------------------------------- comparison

  /**
   * Numbers compare with numbers, strings with strings and Booleans with Booleans.
   */
  public boolean isComparableTo(@NotNull Value<?> r) {
    return isNumeric() && r.isNumeric() ||
           myValue instanceof String && r.myValue instanceof String ||
           myValue instanceof Boolean && r.myValue instanceof Boolean;
  }

  /**
   * The order of two comparable values; values of different kinds, Booleans and complex numbers
   * give 0 when equal and 1 otherwise.
   */
  @Override
  public int compareTo(@NotNull Value<?> r) {
    Object a = myValue, b = r.myValue;
    if (isIntegral(a) && isIntegral(b)) return Long.compare(((Number)a).longValue(), ((Number)b).longValue());
    if (isReal(a) && isReal(b)) return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
    if (a instanceof String && b instanceof String) return ((String)a).compareTo((String)b);
    return equals(r) ? 0 : 1;
  }

  /**
   * Numeric values are equal when they denote the same number, whatever Java type holds them
   * ('a' equals 97, 1 equals 1.0).
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Value)) return false;
    Value<?> r = (Value<?>)o;
    if (isNumeric() && r.isNumeric()) {
      if (isIntegral(myValue) && isIntegral(r.myValue)) return ((Number)myValue).longValue() == ((Number)r.myValue).longValue();
      Complex a = getComplex(), b = r.getComplex();
      return a != null && a.equals(b);
    }
    return myValue.equals(r.myValue);
  }

  @Override
  public int hashCode() {
    if (isNumeric()) {
      Complex c = getComplex();
      return c != null ? c.hashCode() : 0;
    }
    return myValue.hashCode();
  }

  @Override
  public String toString() {
    return String.valueOf(myValue);
  }
}
