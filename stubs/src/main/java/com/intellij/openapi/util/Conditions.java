// Stand-in for the host platform: ready-made conditions.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public final class Conditions {
  private Conditions() {
  }

  @SuppressWarnings("unchecked")
  @NotNull
  public static <T> Condition<T> alwaysTrue() {
    return (Condition<T>)Condition.TRUE;
  }

  @SuppressWarnings("unchecked")
  @NotNull
  public static <T> Condition<T> alwaysFalse() {
    return (Condition<T>)Condition.FALSE;
  }

  @SuppressWarnings("unchecked")
  @NotNull
  public static <T> Condition<T> notNull() {
    return (Condition<T>)Condition.NOT_NULL;
  }

  @NotNull
  public static <T> Condition<T> instanceOf(@NotNull Class<?> clazz) {
    return clazz::isInstance;
  }

  @NotNull
  public static <T> Condition<T> instanceOf(@NotNull Class<?>... classes) {
    return t -> {
      for (Class<?> c : classes) if (c.isInstance(t)) return true;
      return false;
    };
  }

  @NotNull
  public static <T> Condition<T> notInstanceOf(@NotNull Class<?> clazz) {
    return t -> !clazz.isInstance(t);
  }

  @NotNull
  public static <T> Condition<T> is(T value) {
    return t -> java.util.Objects.equals(t, value);
  }

  @NotNull
  public static <T> Condition<T> not(@NotNull Condition<? super T> c) {
    return t -> !c.value(t);
  }

  @NotNull
  public static <T> Condition<T> and(@NotNull Condition<? super T> c1, @NotNull Condition<? super T> c2) {
    return t -> c1.value(t) && c2.value(t);
  }

  @NotNull
  public static <T> Condition<T> or(@NotNull Condition<? super T> c1, @NotNull Condition<? super T> c2) {
    return t -> c1.value(t) || c2.value(t);
  }
}
