// Stand-in for the host: a result that comes later (the run's content descriptor, a value downloaded from a target).
package org.jetbrains.concurrency;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;

public interface Promise<T> {
  @NotNull
  Promise<T> onSuccess(@NotNull Consumer<? super T> handler);

  @NotNull
  Promise<T> onError(@NotNull Consumer<? super Throwable> handler);

  @NotNull
  Promise<T> processed(@NotNull Promise<? super T> child);

  @NotNull
  <R> Promise<R> then(@NotNull Function<? super T, ? extends R> done);

  /** Runs the handler once the promise settles: with the value, or with null when it was rejected. */
  @NotNull
  Promise<T> onProcessed(@NotNull Consumer<? super T> handler);

  boolean isSucceeded();

  @NotNull
  <R> Promise<R> thenAsync(@NotNull Function<? super T, ? extends Promise<R>> done);

  /** Waits up to the timeout (0: not at all) for the value; the error of a rejected promise is thrown wrapped. */
  @Nullable
  T blockingGet(int timeout, @NotNull TimeUnit unit) throws TimeoutException, ExecutionException;

  @Nullable
  default T blockingGet(int timeoutMillis) throws TimeoutException, ExecutionException {
    return blockingGet(timeoutMillis, TimeUnit.MILLISECONDS);
  }
}
