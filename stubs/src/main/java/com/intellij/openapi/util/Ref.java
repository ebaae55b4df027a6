// Stand-in for the host platform: a mutable reference holder.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Ref<T> {
  private T myValue;

  public Ref() {
  }

  public Ref(@Nullable T value) {
    myValue = value;
  }

  @NotNull
  public static <T> Ref<T> create() {
    return new Ref<>();
  }

  public final boolean isNull() {
    return myValue == null;
  }

  public final T get() {
    return myValue;
  }

  public final void set(@Nullable T value) {
    myValue = value;
  }

  @Override
  public String toString() {
    return String.valueOf(myValue);
  }
}
