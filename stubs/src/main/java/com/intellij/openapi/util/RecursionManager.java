// Stand-in for the host platform: recursion guards.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecursionManager {
  private static final RecursionGuard<Object> ourGuard = new RecursionGuard<>();

  private RecursionManager() {
  }

  @Nullable
  public static <T> T doPreventingRecursion(@NotNull Object key, boolean memoize, @NotNull Computable<T> computation) {
    // memoize has no effect in this stub's guard.
    return ourGuard.doPreventingRecursion(key, memoize, computation);
  }
}
