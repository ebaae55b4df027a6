// Stand-in for the host platform: a value recomputed when its dependencies change.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();

  boolean hasUpToDateValue();
}
