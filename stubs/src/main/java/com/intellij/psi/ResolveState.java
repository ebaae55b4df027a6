// Stand-in for the host platform: the state passed along while resolving.
package com.intellij.psi;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class ResolveState {
  private static final ResolveState ourInitialState = new ResolveState(new HashMap<>());

  private final Map<Key<?>, Object> myValues;

  private ResolveState(@NotNull Map<Key<?>, Object> values) {
    myValues = values;
  }

  @NotNull
  public static ResolveState initial() {
    return ourInitialState;
  }

  @NotNull
  public <T> ResolveState put(@NotNull Key<T> key, T value) {
    Map<Key<?>, Object> values = new HashMap<>(myValues);
    values.put(key, value);
    return new ResolveState(values);
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public <T> T get(@NotNull Key<T> key) {
    // Absent keys give null here; the platform returns a KeyWithDefaultValue's default.
    return (T)myValues.get(key);
  }
}
