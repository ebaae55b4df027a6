// Stand-in for the host platform: a query without results.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public class EmptyQuery<R> implements Query<R> {
  @NotNull
  public static <T> Query<T> getEmptyQuery() {
    return new EmptyQuery<>();
  }

  @Override
  public boolean forEach(@NotNull Processor<? super R> consumer) {
    return true;
  }
}
