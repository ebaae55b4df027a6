// Stand-in for the host platform: collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.util.Function;
import com.intellij.util.SmartList;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContainerUtil {
  // ---- creation

  @NotNull
  @Contract(pure = true)
  public static <T> ArrayList<T> newArrayList() {
    return new ArrayList<>();
  }

  @NotNull
  @SafeVarargs
  @Contract(pure = true)
  public static <E> ArrayList<E> newArrayList(@NotNull E... array) {
    return new ArrayList<>(Arrays.asList(array));
  }

  @NotNull
  @Contract(pure = true)
  public static <E> ArrayList<E> newArrayList(@NotNull Iterable<? extends E> iterable) {
    ArrayList<E> result = new ArrayList<>();
    for (E e : iterable) result.add(e);
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T> ArrayList<T> newArrayListWithCapacity(int size) {
    return new ArrayList<>(size);
  }

  @NotNull
  @Contract(pure = true)
  public static <T> LinkedList<T> newLinkedList() {
    return new LinkedList<>();
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> newSmartList() {
    return new SmartList<>();
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> newSmartList(T element) {
    return new SmartList<>(element);
  }

  @NotNull
  @SafeVarargs
  @Contract(pure = true)
  public static <T> List<T> newSmartList(@NotNull T... elements) {
    return new SmartList<>(elements);
  }

  @NotNull
  @Contract(pure = true)
  public static <T> HashSet<T> newHashSet() {
    return new HashSet<>();
  }

  @NotNull
  @SafeVarargs
  @Contract(pure = true)
  public static <T> HashSet<T> newHashSet(@NotNull T... elements) {
    return new HashSet<>(Arrays.asList(elements));
  }

  @NotNull
  @Contract(pure = true)
  public static <T> HashSet<T> newHashSet(@NotNull Iterable<? extends T> iterable) {
    HashSet<T> result = new HashSet<>();
    for (T t : iterable) result.add(t);
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T> Set<T> set(@NotNull T... items) {
    return newHashSet(items);
  }

  @NotNull
  @Contract(pure = true)
  public static <T> LinkedHashSet<T> newLinkedHashSet() {
    return new LinkedHashSet<>();
  }

  @NotNull
  @Contract(pure = true)
  public static <T> gnu.trove.THashSet<T> newTroveSet() {
    return new gnu.trove.THashSet<>();
  }

  @NotNull
  @Contract(pure = true)
  @SuppressWarnings("unchecked")
  public static <T> gnu.trove.THashSet<T> newIdentityTroveSet() {
    return new gnu.trove.THashSet<>(new gnu.trove.TObjectIdentityHashingStrategy<>());
  }

  @NotNull
  @Contract(pure = true)
  public static <T> gnu.trove.THashSet<T> newIdentityTroveSet(@NotNull Collection<? extends T> collection) {
    return new gnu.trove.THashSet<>(collection, new gnu.trove.TObjectIdentityHashingStrategy<>());
  }

  @NotNull
  @Contract(pure = true)
  public static <K, V> gnu.trove.THashMap<K, V> newIdentityTroveMap() {
    return new gnu.trove.THashMap<>(new gnu.trove.TObjectIdentityHashingStrategy<>());
  }

  @NotNull
  @SafeVarargs
  @Contract(pure = true)
  public static <K, V> HashMap<K, V> newHashMap(@NotNull Pair<? extends K, ? extends V> first, @NotNull Pair<? extends K, ? extends V>... entries) {
    HashMap<K, V> result = new HashMap<>();
    result.put(first.getFirst(), first.getSecond());
    for (Pair<? extends K, ? extends V> entry : entries) result.put(entry.getFirst(), entry.getSecond());
    return result;
  }

  @NotNull
  @SafeVarargs
  @Contract(pure = true)
  public static <K, V> LinkedHashMap<K, V> newLinkedHashMap(@NotNull Pair<? extends K, ? extends V> first, @NotNull Pair<? extends K, ? extends V>... entries) {
    LinkedHashMap<K, V> result = new LinkedHashMap<>();
    result.put(first.getFirst(), first.getSecond());
    for (Pair<? extends K, ? extends V> entry : entries) result.put(entry.getFirst(), entry.getSecond());
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <K, V> Map<K, V> filter(@NotNull Map<K, ? extends V> map, @NotNull Condition<? super K> keyFilter) {
    Map<K, V> result = new HashMap<>();
    for (Map.Entry<K, ? extends V> entry : map.entrySet()) if (keyFilter.value(entry.getKey())) result.put(entry.getKey(), entry.getValue());
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T, V> List<V> findAll(@NotNull Collection<? extends T> collection, @NotNull Class<V> instanceOf) {
    List<V> result = new ArrayList<>();
    for (T t : collection) if (instanceOf.isInstance(t)) result.add(instanceOf.cast(t));
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <K, V> HashMap<K, V> newHashMap() {
    return new HashMap<>();
  }

  @NotNull
  @Contract(pure = true)
  public static <K, V> ConcurrentMap<K, V> newConcurrentMap() {
    return new ConcurrentHashMap<>();
  }

  @NotNull
  @Contract(pure = true)
  public static <T> Set<T> newConcurrentSet() {
    return ConcurrentHashMap.newKeySet();
  }

  /**
   * In this stub the map holds keys and values by strong references, so entries stay until
   * removed; the platform's soft map lets the garbage collector clear entries under memory
   * pressure.
   */
  @NotNull
  @Contract(pure = true)
  public static <K, V> ConcurrentMap<K, V> createConcurrentSoftMap() {
    return new ConcurrentHashMap<>();
  }

  /**
   * In this stub keys are held strongly, so an entry stays until it is removed; the platform's
   * weak-keyed map drops an entry once its key is no longer strongly reachable elsewhere.
   */
  @NotNull
  @Contract(pure = true)
  public static <K, V> ConcurrentMap<K, V> createConcurrentWeakMap() {
    return new ConcurrentHashMap<>();
  }

  /**
   * In this stub values are held strongly, so an entry stays until it is removed; the platform's
   * weak-value map drops an entry once its value is no longer strongly reachable elsewhere.
   */
  @NotNull
  @Contract(pure = true)
  public static <K, V> ConcurrentMap<K, V> createConcurrentWeakValueMap() {
    return new ConcurrentHashMap<>();
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> createLockFreeCopyOnWriteList() {
    return new CopyOnWriteArrayList<>();
  }

  @NotNull
  @Contract(pure = true)
  public static Map<String, String> stringMap(@NotNull String... keyValues) {
    Map<String, String> result = new HashMap<>();
    for (int i = 0; i + 1 < keyValues.length; i += 2) result.put(keyValues[i], keyValues[i + 1]);
    return result;
  }

  @NotNull
  @SafeVarargs
  @Contract(pure = true)
  public static <T> List<T> list(@NotNull T... items) {
    return Arrays.asList(items);
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> emptyList() {
    return Collections.emptyList();
  }

  @NotNull
  @Contract(pure = true)
  public static <T> Iterable<T> emptyIterable() {
    return Collections.emptyList();
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> createMaybeSingletonList(@Nullable T element) {
    return element == null ? Collections.emptyList() : Collections.singletonList(element);
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> unmodifiableOrEmptyList(@NotNull List<? extends T> original) {
    return original.isEmpty() ? Collections.emptyList() : Collections.unmodifiableList(original);
  }

  // ---- access

  @Nullable
  @Contract(pure = true)
  public static <T> T getFirstItem(@Nullable Collection<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  @Nullable
  @Contract(pure = true)
  public static <T> T getFirstItem(@Nullable List<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.get(0);
  }

  @Contract(pure = true)
  public static <T> T getFirstItem(@Nullable Collection<? extends T> items, @Nullable T defaultResult) {
    return items == null || items.isEmpty() ? defaultResult : items.iterator().next();
  }

  @Nullable
  @Contract(pure = true)
  public static <T> T getLastItem(@Nullable List<? extends T> list) {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  @Nullable
  @Contract(pure = true)
  public static <T> T getOnlyItem(@Nullable Collection<? extends T> items) {
    return items == null || items.size() != 1 ? null : items.iterator().next();
  }

  @Contract(pure = true)
  public static <T> T getOrElse(@NotNull List<? extends T> elements, int i, T defaultValue) {
    return i >= 0 && i < elements.size() ? elements.get(i) : defaultValue;
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> subList(@NotNull List<T> list, int from) {
    return from >= list.size() ? Collections.emptyList() : list.subList(from, list.size());
  }

  // ---- search

  @Nullable
  @Contract(pure = true)
  public static <T> T find(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    for (T t : iterable) if (condition.value(t)) return t;
    return null;
  }

  @Nullable
  @Contract(pure = true)
  public static <T> T find(@NotNull T[] array, @NotNull Condition<? super T> condition) {
    for (T t : array) if (condition.value(t)) return t;
    return null;
  }

  @Nullable
  @Contract(pure = true)
  public static <T> T find(@NotNull Iterable<? extends T> iterable, @NotNull T equalTo) {
    for (T t : iterable) if (equalTo.equals(t)) return t;
    return null;
  }

  @Nullable
  @Contract(pure = true)
  public static <T, V extends T> V findInstance(@NotNull Iterable<? extends T> iterable, @NotNull Class<V> aClass) {
    for (T t : iterable) if (aClass.isInstance(t)) return aClass.cast(t);
    return null;
  }

  @Nullable
  @Contract(pure = true)
  public static <T, V extends T> V findInstance(@NotNull T[] array, @NotNull Class<V> aClass) {
    for (T t : array) if (aClass.isInstance(t)) return aClass.cast(t);
    return null;
  }

  @Contract(pure = true)
  public static <T> int indexOf(@NotNull List<? extends T> list, @NotNull Condition<? super T> condition) {
    for (int i = 0; i < list.size(); i++) if (condition.value(list.get(i))) return i;
    return -1;
  }

  @Contract(pure = true)
  public static <T> boolean or(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    for (T t : iterable) if (condition.value(t)) return true;
    return false;
  }

  @Contract(pure = true)
  public static <T> boolean or(@NotNull T[] iterable, @NotNull Condition<? super T> condition) {
    for (T t : iterable) if (condition.value(t)) return true;
    return false;
  }

  @Contract(pure = true)
  public static <T> boolean and(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    for (T t : iterable) if (!condition.value(t)) return false;
    return true;
  }

  @Contract(pure = true)
  public static <T> boolean and(@NotNull T[] iterable, @NotNull Condition<? super T> condition) {
    for (T t : iterable) if (!condition.value(t)) return false;
    return true;
  }

  @Contract(pure = true)
  public static <T> boolean exists(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    return or(iterable, condition);
  }

  // ---- transformation

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> filter(@NotNull Collection<? extends T> collection, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : collection) if (condition.value(t)) result.add(t);
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> filter(@NotNull T[] collection, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : collection) if (condition.value(t)) result.add(t);
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> filter(@NotNull Iterable<? extends T> collection, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : collection) if (condition.value(t)) result.add(t);
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T, V> List<V> map(@NotNull Iterable<? extends T> iterable, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : iterable) result.add(mapping.fun(t));
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T, V> List<V> map(@NotNull Collection<? extends T> collection, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) result.add(mapping.fun(t));
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T, V> List<V> map(@NotNull T[] array, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(array.length);
    for (T t : array) result.add(mapping.fun(t));
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T, V> V[] map(@NotNull T[] array, @NotNull Function<? super T, ? extends V> mapping, @NotNull V[] emptyArray) {
    List<V> result = map(array, mapping);
    return result.toArray(emptyArray);
  }

  @NotNull
  @Contract(pure = true)
  public static <T, V> List<V> mapNotNull(@NotNull Iterable<? extends T> iterable, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : iterable) {
      V v = mapping.fun(t);
      if (v != null) result.add(v);
    }
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T, V> List<V> mapNotNull(@NotNull T[] array, @NotNull Function<? super T, ? extends V> mapping) {
    return mapNotNull(Arrays.asList(array), mapping);
  }

  /** The mapped values, in the collection's order, as an array of the given component type. */
  @NotNull
  @SuppressWarnings("unchecked")
  public static <T, V> V[] map2Array(@NotNull Collection<? extends T> collection, @NotNull Class<V> aClass,
                                     @NotNull Function<? super T, ? extends V> mapper) {
    V[] result = (V[])java.lang.reflect.Array.newInstance(aClass, collection.size());
    int i = 0;
    for (T t : collection) {
      result[i++] = mapper.fun(t);
    }
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T, V> Set<V> map2Set(@NotNull Collection<? extends T> collection, @NotNull Function<? super T, ? extends V> mapper) {
    Set<V> result = new HashSet<>();
    for (T t : collection) result.add(mapper.fun(t));
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T, V> Set<V> map2SetNotNull(@NotNull Collection<? extends T> collection, @NotNull Function<? super T, ? extends V> mapper) {
    Set<V> result = new HashSet<>();
    for (T t : collection) {
      V v = mapper.fun(t);
      if (v != null) result.add(v);
    }
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T, V> List<V> map2List(@NotNull Collection<? extends T> collection, @NotNull Function<? super T, ? extends V> mapper) {
    return map(collection, mapper);
  }

  /**
   * This stub copies every element into a new list at call time, so later changes to the given
   * iterables do not show in the result; the platform returns a lazy view that reads the iterables
   * each time it is iterated.
   */
  @NotNull
  @SafeVarargs
  @Contract(pure = true)
  public static <T> Iterable<T> concat(@NotNull Iterable<? extends T>... iterables) {
    List<T> result = new ArrayList<>();
    for (Iterable<? extends T> iterable : iterables) for (T t : iterable) result.add(t);
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T> Set<T> union(@NotNull Collection<? extends T> set, @NotNull Collection<? extends T> set2) {
    Set<T> result = new LinkedHashSet<>(set);
    result.addAll(set2);
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> skipNulls(@NotNull Collection<? extends T> collection) {
    List<T> result = new ArrayList<>();
    for (T t : collection) if (t != null) result.add(t);
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> reverse(@NotNull List<? extends T> elements) {
    List<T> result = new ArrayList<>(elements);
    Collections.reverse(result);
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T> List<T> sorted(@NotNull Collection<? extends T> list, @NotNull Comparator<? super T> comparator) {
    List<T> result = new ArrayList<>(list);
    result.sort(comparator);
    return result;
  }

  public static <T> void sort(@NotNull List<T> list, @NotNull Comparator<? super T> comparator) {
    list.sort(comparator);
  }

  public static <T extends Comparable<? super T>> void sort(@NotNull List<T> list) {
    Collections.sort(list);
  }

  @NotNull
  @Contract(pure = true)
  public static <A, B> Iterable<Pair<A, B>> zip(@NotNull Iterable<? extends A> iterable1, @NotNull Iterable<? extends B> iterable2) {
    List<Pair<A, B>> result = new ArrayList<>();
    Iterator<? extends A> i1 = iterable1.iterator();
    Iterator<? extends B> i2 = iterable2.iterator();
    while (i1.hasNext() && i2.hasNext()) result.add(Pair.create(i1.next(), i2.next()));
    return result;
  }

  @NotNull
  @Contract(pure = true)
  public static <T> String toString(@NotNull Collection<? extends T> collection) {
    return collection.toString();
  }

  @NotNull
  @Contract(pure = true)
  public static <K, V> String toString(@NotNull Map<K, V> map) {
    return map.toString();
  }

  // ---- mutation

  public static <T> void addIfNotNull(@NotNull Collection<? super T> result, @Nullable T element) {
    if (element != null) result.add(element);
  }

  public static <K, V> void putIfNotNull(K key, @Nullable V value, @NotNull Map<? super K, ? super V> result) {
    if (value != null) result.put(key, value);
  }

  @Contract(pure = true)
  public static <T> boolean isEmpty(@Nullable Collection<? extends T> collection) {
    return collection == null || collection.isEmpty();
  }

  @Nullable
  @Contract(pure = true)
  public static <T> T getFirstItem(@Nullable T[] items) {
    return items == null || items.length == 0 ? null : items[0];
  }

  @Contract(pure = true)
  public static <T> boolean process(@NotNull Iterable<? extends T> iterable, @NotNull com.intellij.util.Processor<? super T> processor) {
    for (T t : iterable) if (!processor.process(t)) return false;
    return true;
  }

  @Contract(pure = true)
  public static <T> boolean process(@NotNull T[] array, @NotNull com.intellij.util.Processor<? super T> processor) {
    for (T t : array) if (!processor.process(t)) return false;
    return true;
  }

  @NotNull
  @Contract(pure = true)
  public static <K, V> MultiMap<K, V> groupBy(@NotNull Iterable<? extends V> collection, @NotNull Function<? super V, ? extends K> grouper) {
    MultiMap<K, V> result = new MultiMap<>();
    for (V v : collection) result.putValue(grouper.fun(v), v);
    return result;
  }

  @Contract(pure = true)
  public static <T> boolean all(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    return and(iterable, condition);
  }
}
