// Stand-in for the host platform: ready-made functions.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class FunctionUtil {
  private FunctionUtil() {
  }

  @NotNull
  public static <A, B> Function<A, B> constant(B result) {
    return a -> result;
  }
}
