// Stand-in for the host: a value known on the target and on the local machine (e.g. a path on each side).
package com.intellij.execution.target.value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public interface TargetValue<T> {
  @NotNull
  Promise<T> getLocalValue();

  @NotNull
  Promise<T> getTargetValue();

  /** The same value on both sides. */
  @NotNull
  static <T> TargetValue<T> fixed(@Nullable T value) {
    return new TargetValue<T>() {
      @NotNull
      @Override
      public Promise<T> getLocalValue() {
        return Promises.resolvedPromise(value);
      }

      @NotNull
      @Override
      public Promise<T> getTargetValue() {
        return Promises.resolvedPromise(value);
      }
    };
  }

  /** The value passed through the mapper on both sides. */
  @NotNull
  static <T, R> TargetValue<R> map(@NotNull TargetValue<T> value, @NotNull java.util.function.Function<? super T, ? extends R> mapper) {
    return new TargetValue<R>() {
      @NotNull
      @Override
      public Promise<R> getLocalValue() {
        return value.getLocalValue().thenAsync(v -> Promises.resolvedPromise(mapper.apply(v)));
      }

      @NotNull
      @Override
      public Promise<R> getTargetValue() {
        return value.getTargetValue().thenAsync(v -> Promises.resolvedPromise(mapper.apply(v)));
      }
    };
  }
}
