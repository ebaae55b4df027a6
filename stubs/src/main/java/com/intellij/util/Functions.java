// Stand-in for the host platform: ready-made functions.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class Functions {
  private Functions() {
  }

  @SuppressWarnings("unchecked")
  @NotNull
  public static <A> Function.Mono<A> id() {
    return a -> a;
  }

  @NotNull
  public static <A, B> Function<A, B> constant(B b) {
    return a -> b;
  }
}
