package com.selradex.util;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The constant value of a Go expression, such as a Boolean, a number or a String.
 */
public final class Value<T> {
  @NotNull private final T myValue;

  private Value(@NotNull T value) {
    myValue = value;
  }

  @NotNull
  public static <T> Value<T> of(@NotNull T value) {
    return new Value<>(value);
  }

  @NotNull
  public T getValue() {
    return myValue;
  }

  @Override
  public boolean equals(Object o) {
    return this == o || o instanceof Value && myValue.equals(((Value<?>)o).myValue);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myValue);
  }

  @Override
  public String toString() {
    return String.valueOf(myValue);
  }
}
