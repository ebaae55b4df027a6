// Stand-in for the host: a promise completed by setResult / setError / cancel, over a CompletableFuture.
package org.jetbrains.concurrency;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;

public class AsyncPromise<T> implements Promise<T> {
  private final CompletableFuture<T> myFuture = new CompletableFuture<>();

  public void setResult(@Nullable T result) {
    myFuture.complete(result);
  }

  public boolean setError(@NotNull Throwable error) {
    return myFuture.completeExceptionally(error);
  }

  public boolean cancel() {
    return myFuture.cancel(false);
  }

  public boolean isDone() {
    return myFuture.isDone();
  }

  @NotNull
  @Override
  public Promise<T> onSuccess(@NotNull Consumer<? super T> handler) {
    myFuture.thenAccept(handler);
    return this;
  }

  @NotNull
  @Override
  public Promise<T> onError(@NotNull Consumer<? super Throwable> handler) {
    myFuture.exceptionally(e -> {
      handler.accept(e instanceof CompletionException && e.getCause() != null ? e.getCause() : e);
      return null;
    });
    return this;
  }

  @NotNull
  @Override
  @SuppressWarnings("unchecked")
  public Promise<T> processed(@NotNull Promise<? super T> child) {
    AsyncPromise<T> target = (AsyncPromise<T>)child;
    myFuture.whenComplete((result, error) -> {
      if (error == null) target.setResult(result);
      else target.setError(error instanceof CompletionException && error.getCause() != null ? error.getCause() : error);
    });
    return this;
  }

  @NotNull
  @Override
  public <R> Promise<R> then(@NotNull Function<? super T, ? extends R> done) {
    AsyncPromise<R> result = new AsyncPromise<>();
    // If done throws, the returned promise never completes in this stub, unlike the platform's
    // AsyncPromise, where it fails with that exception.
    onSuccess(value -> result.setResult(done.apply(value)));
    onError(result::setError);
    return result;
  }

  @NotNull
  @Override
  public Promise<T> onProcessed(@NotNull Consumer<? super T> handler) {
    myFuture.whenComplete((result, error) -> handler.accept(error == null ? result : null));
    return this;
  }

  @Override
  public boolean isSucceeded() {
    return myFuture.isDone() && !myFuture.isCompletedExceptionally();
  }

  @NotNull
  @Override
  public <R> Promise<R> thenAsync(@NotNull Function<? super T, ? extends Promise<R>> done) {
    AsyncPromise<R> result = new AsyncPromise<>();
    // As in then, a done that throws leaves the returned promise pending here instead of failed.
    onSuccess(value -> done.apply(value).processed(result));
    onError(result::setError);
    return result;
  }

  @Nullable
  @Override
  public T blockingGet(int timeout, @NotNull TimeUnit unit) throws TimeoutException, ExecutionException {
    try {
      if (timeout <= 0 && !myFuture.isDone()) throw new TimeoutException();
      return myFuture.get(Math.max(timeout, 0), unit);
    }
    catch (InterruptedException | CancellationException e) {
      throw new ExecutionException(e);
    }
  }
}
