// Stand-in for the host: factories of promises that are already settled.
package org.jetbrains.concurrency;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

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

  @NotNull
  public static <T> Promise<T> rejectedPromise() {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setError(new IllegalStateException("rejected"));
    return promise;
  }

  /** Resolves with the values of all the promises once each has settled; rejected ones are left out when ignoreErrors, else fail it. */
  @NotNull
  public static <T> Promise<List<T>> collectResults(@NotNull Collection<? extends Promise<? extends T>> promises, boolean ignoreErrors) {
    List<Promise<? extends T>> copy = new ArrayList<>(promises);
    AsyncPromise<List<T>> result = new AsyncPromise<>();
    // Waits for each promise in turn by blocking a pooled thread, so the values keep the input
    // order; IntelliJ's version instead adds them through success callbacks, without blocking any
    // thread.
    CompletableFuture.runAsync(() -> {
      List<T> values = new ArrayList<>();
      for (Promise<? extends T> promise : copy) {
        try {
          values.add(promise.blockingGet(Integer.MAX_VALUE, java.util.concurrent.TimeUnit.MILLISECONDS));
        }
        catch (Exception e) {
          if (!ignoreErrors) {
            result.setError(e);
            return;
          }
        }
      }
      result.setResult(values);
    });
    return result;
  }

  @NotNull
  public static <T> Promise<List<T>> collectResults(@NotNull Collection<? extends Promise<? extends T>> promises) {
    return collectResults(promises, false);
  }

  /** Computes the value on a pooled thread. */
  @NotNull
  public static <T> Promise<T> runAsync(@NotNull Supplier<? extends T> task) {
    AsyncPromise<T> result = new AsyncPromise<>();
    CompletableFuture.runAsync(() -> {
      try {
        result.setResult(task.get());
      }
      catch (Throwable e) {
        result.setError(e);
      }
    });
    return result;
  }
}
