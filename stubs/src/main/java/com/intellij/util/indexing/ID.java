// Stand-in for the host platform: the name of an index.
package com.intellij.util.indexing;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ID<K, V> {
  private static final Map<String, ID<?, ?>> ourRegistry = new ConcurrentHashMap<>();

  private final String myName;

  protected ID(@NotNull String name) {
    myName = name;
    ourRegistry.putIfAbsent(name, this);
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public static <K, V> ID<K, V> create(@NotNull String name) {
    ID<?, ?> found = ourRegistry.get(name);
    return found != null ? (ID<K, V>)found : new ID<>(name);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
