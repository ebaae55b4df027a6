// Stand-in for the host platform: a value recomputed when its dependencies change.
package com.intellij.psi.util;

import org.jetbrains.annotations.NotNull;

public interface CachedValue<T> {
  T getValue();

  @NotNull
  CachedValueProvider<T> getValueProvider();

  boolean hasUpToDateValue();

  T getUpToDateOrNull();
}
