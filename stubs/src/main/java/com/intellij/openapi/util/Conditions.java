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
}
