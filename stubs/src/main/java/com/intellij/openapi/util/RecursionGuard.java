// Stand-in for the host platform: prevents endless recursion of a computation per key.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashSet;
import java.util.Set;

public class RecursionGuard<Key> {
  private final ThreadLocal<Set<Object>> myInProgress = ThreadLocal.withInitial(HashSet::new);

  /** Runs the computation unless it is already running for this key on this thread (then gives null). */
  @Nullable
  public <T> T doPreventingRecursion(@NotNull Key key, boolean memoize, @NotNull Computable<T> computation) {
    Set<Object> inProgress = myInProgress.get();
    if (!inProgress.add(key)) return null;
    try {
      return computation.compute();
    }
    finally {
      inProgress.remove(key);
    }
  }
}
