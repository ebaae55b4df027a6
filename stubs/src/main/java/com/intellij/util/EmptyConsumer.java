// Stand-in for the host platform: a consumer doing nothing.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class EmptyConsumer<T> implements Consumer<T> {
  private static final EmptyConsumer<Object> INSTANCE = new EmptyConsumer<>();

  @SuppressWarnings("unchecked")
  @NotNull
  public static <T> Consumer<T> getInstance() {
    return (Consumer<T>)INSTANCE;
  }

  @Override
  public void consume(T t) {
  }
}
