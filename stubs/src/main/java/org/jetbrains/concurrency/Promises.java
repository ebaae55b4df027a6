// Stand-in for the host: factories of promises that are already settled.
package org.jetbrains.concurrency;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Promises {
  private Promises() {
  }

  @NotNull
  public static <T> Promise<T> resolvedPromise(@Nullable T result) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setResult(result);
    return promise;
  }

  @NotNull
  public static <T> Promise<T> resolvedPromise() {
    return resolvedPromise(null);
  }
}
