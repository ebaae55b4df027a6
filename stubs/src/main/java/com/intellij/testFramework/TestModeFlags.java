// Stand-in for the host platform: flags for tests.
package com.intellij.testFramework;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TestModeFlags {
  private static final Map<Key<?>, Object> ourFlags = new ConcurrentHashMap<>();

  private TestModeFlags() {
  }

  public static <T> void set(@NotNull Key<T> key, T value) {
    if (value == null) ourFlags.remove(key);
    else ourFlags.put(key, value);
  }

  public static <T> void set(@NotNull Key<T> key, T value, @NotNull Disposable parentDisposable) {
    set(key, value);
    // Dispose removes the flag; the platform's class restores the value held before this call.
    Disposer.register(parentDisposable, () -> ourFlags.remove(key));
  }

  @SuppressWarnings("unchecked")
  public static <T> T get(@NotNull Key<T> key) {
    return (T)ourFlags.get(key);
  }

  public static boolean is(@NotNull Key<Boolean> key) {
    return Boolean.TRUE.equals(get(key));
  }
}
