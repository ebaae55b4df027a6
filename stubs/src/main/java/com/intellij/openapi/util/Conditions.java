// Stand-in for the host platform: ready-made conditions.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public final class Conditions {
  private Conditions() {
  }

  @SuppressWarnings("unchecked")
  @NotNull
  public static <T> Condition<T> alwaysFalse() {
    return (Condition<T>)Condition.FALSE;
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
