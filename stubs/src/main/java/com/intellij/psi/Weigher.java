// Stand-in for the host platform: gives elements a comparable weight in a location.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Weigher<T, Location> {
  private String myDebugName;

  @Nullable
  public abstract Comparable weigh(@NotNull T element, @NotNull Location location);

  @Override
  public String toString() {
    return myDebugName == null ? super.toString() : myDebugName;
  }
}
