// Stand-in for the host platform: a service whose state the host stores (here: nothing is stored between runs).
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PersistentStateComponent<T> {
  @Nullable
  T getState();

  void loadState(@NotNull T state);

  default void noStateLoaded() {
  }

  default void initializeComponent() {
  }
}
