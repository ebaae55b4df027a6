// Stand-in for the host platform: a map from keys to collections of values.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MultiMap<K, V> {
  protected final Map<K, Collection<V>> myMap;

  public MultiMap() {
    this(new HashMap<>());
  }

  protected MultiMap(@NotNull Map<K, Collection<V>> map) {
    myMap = map;
  }

  @NotNull
  public static <K, V> MultiMap<K, V> create() {
    return new MultiMap<>();
  }

  @NotNull
  public static <K, V> MultiMap<K, V> createLinked() {
    return new MultiMap<>(new LinkedHashMap<>());
  }

  @NotNull
  public static <K, V> MultiMap<K, V> createSet() {
    return new MultiMap<K, V>() {
      @NotNull
      @Override
      protected Collection<V> createCollection() {
        return new LinkedHashSet<>();
      }
    };
  }

  @NotNull
  protected Collection<V> createCollection() {
    return new ArrayList<>();
  }

  public void putValue(@Nullable K key, V value) {
    myMap.computeIfAbsent(key, k -> createCollection()).add(value);
  }

  @NotNull
  public Collection<V> get(K key) {
    Collection<V> values = myMap.get(key);
    return values == null ? Collections.emptyList() : values;
  }

  @NotNull
  public Set<K> keySet() {
    return myMap.keySet();
  }

  @NotNull
  public Collection<V> values() {
    java.util.List<V> result = new ArrayList<>();
    for (Collection<V> values : myMap.values()) result.addAll(values);
    return result;
  }

  @NotNull
  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    return myMap.entrySet();
  }

  @Nullable
  public Collection<V> remove(K key) {
    return myMap.remove(key);
  }

  public boolean remove(K key, V value) {
    Collection<V> values = myMap.get(key);
    if (values == null) return false;
    boolean removed = values.remove(value);
    if (values.isEmpty()) myMap.remove(key);
    return removed;
  }

  public boolean containsKey(K key) {
    return myMap.containsKey(key);
  }

  public boolean isEmpty() {
    for (Collection<V> values : myMap.values()) if (!values.isEmpty()) return false;
    return true;
  }

  public int size() {
    return myMap.size();
  }

  public void clear() {
    myMap.clear();
  }

  @Override
  public String toString() {
    return myMap.toString();
  }
}
