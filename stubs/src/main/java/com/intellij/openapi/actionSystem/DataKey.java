// Stand-in for the host platform: a typed key of the data context of an action.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataKey<T> {
  @NotNull private final String myName;

  private DataKey(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static <T> DataKey<T> create(@NotNull String name) {
    return new DataKey<>(name);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public T getData(@NotNull DataContext dataContext) {
    return (T)dataContext.getData(myName);
  }
}
