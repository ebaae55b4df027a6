// Stand-in for the host platform: a thread-safe multi-map.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConcurrentMultiMap<K, V> extends MultiMap<K, V> {
  public ConcurrentMultiMap() {
    super(new ConcurrentHashMap<>());
  }

  @NotNull
  @Override
  protected Collection<V> createCollection() {
    return new CopyOnWriteArrayList<>();
  }
}
