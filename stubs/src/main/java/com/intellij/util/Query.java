// Stand-in for the host platform: the results of a search, computed when asked for.
package com.intellij.util;

import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public interface Query<Result> extends Iterable<Result> {
  /** Runs the search; false when the processor stopped it. */
  boolean forEach(@NotNull Processor<? super Result> consumer);

  @NotNull
  default Collection<Result> findAll() {
    List<Result> result = new ArrayList<>();
    forEach(r -> {
      result.add(r);
      return true;
    });
    return result;
  }

  @Nullable
  default Result findFirst() {
    List<Result> result = new ArrayList<>();
    forEach(r -> {
      result.add(r);
      return false;
    });
    return result.isEmpty() ? null : result.get(0);
  }

  @NotNull
  default Result[] toArray(@NotNull Result[] a) {
    return findAll().toArray(a);
  }

  default boolean anyMatch(@NotNull Condition<? super Result> predicate) {
    return !forEach((Processor<Result>)r -> !predicate.value(r));
  }

  default boolean allMatch(@NotNull Condition<? super Result> predicate) {
    return forEach((Processor<Result>)r -> {
      return predicate.value(r);
    });
  }

  @NotNull
  default Query<Result> filtering(@NotNull Condition<? super Result> condition) {
    Query<Result> self = this;
    return consumer -> self.forEach((Processor<Result>)r -> !condition.value(r) || consumer.process(r));
  }

  @NotNull
  default <R> Query<R> mapping(@NotNull java.util.function.Function<? super Result, ? extends R> mapper) {
    Query<Result> self = this;
    return consumer -> self.forEach((Processor<Result>)r -> {
      return consumer.process(mapper.apply(r));
    });
  }

  @NotNull
  @Override
  default Iterator<Result> iterator() {
    return findAll().iterator();
  }
}
