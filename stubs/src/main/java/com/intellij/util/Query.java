// Stand-in for the host platform: the results of a search, computed when asked for.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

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

  @NotNull
  default Result[] toArray(@NotNull Result[] a) {
    return findAll().toArray(a);
  }

  @NotNull
  @Override
  default Iterator<Result> iterator() {
    return findAll().iterator();
  }
}
