// Stand-in for the host platform: a fluent iterable (operations compute their results eagerly).
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class JBIterable<E> implements Iterable<E> {
  private static final JBIterable<?> EMPTY = of0(Collections.emptyList());

  @NotNull
  private static <E> JBIterable<E> of0(@NotNull Iterable<E> source) {
    return new JBIterable<E>() {
      @NotNull
      @Override
      public Iterator<E> iterator() {
        return source.iterator();
      }
    };
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public static <E> JBIterable<E> from(@Nullable Iterable<? extends E> iterable) {
    if (iterable == null) return empty();
    if (iterable instanceof JBIterable) return (JBIterable<E>)iterable;
    return of0((Iterable<E>)iterable);
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public static <E> JBIterable<E> empty() {
    return (JBIterable<E>)EMPTY;
  }

  @NotNull
  public final List<E> toList() {
    List<E> result = new ArrayList<>();
    for (E e : this) result.add(e);
    return result;
  }

  @NotNull
  public final Set<E> toSet() {
    Set<E> result = new LinkedHashSet<>();
    for (E e : this) result.add(e);
    return result;
  }

  @NotNull
  public final E[] toArray(@NotNull E[] array) {
    return toList().toArray(array);
  }

  public final int size() {
    int count = 0;
    for (E ignored : this) count++;
    return count;
  }

  public final boolean isEmpty() {
    return !iterator().hasNext();
  }

  public final boolean isNotEmpty() {
    return !isEmpty();
  }

  @Nullable
  public final E first() {
    Iterator<E> iterator = iterator();
    return iterator.hasNext() ? iterator.next() : null;
  }

  @Nullable
  public final E last() {
    E last = null;
    for (E e : this) last = e;
    return last;
  }

  @Nullable
  public final E single() {
    List<E> list = toList();
    return list.size() == 1 ? list.get(0) : null;
  }

  @Nullable
  public final E get(int index) {
    int i = 0;
    for (E e : this) if (i++ == index) return e;
    return null;
  }

  @Nullable
  public final E find(@NotNull Condition<? super E> condition) {
    for (E e : this) if (condition.value(e)) return e;
    return null;
  }

  public final boolean contains(@Nullable Object element) {
    for (E e : this) if (java.util.Objects.equals(e, element)) return true;
    return false;
  }

  /**
   * In this stub the condition runs on every element as soon as filter is called, even if the
   * caller only asks for first(), and the result is a snapshot; the platform runs the condition
   * only while the result is iterated, so later changes to the source show there.
   */
  @NotNull
  public JBIterable<E> filter(@NotNull Condition<? super E> condition) {
    List<E> result = new ArrayList<>();
    for (E e : this) if (condition.value(e)) result.add(e);
    return of0(result);
  }

  @NotNull
  public <T> JBIterable<T> filter(@NotNull Class<T> type) {
    List<T> result = new ArrayList<>();
    for (E e : this) if (type.isInstance(e)) result.add(type.cast(e));
    return of0(result);
  }

  @NotNull
  public final <T> JBIterable<T> map(@NotNull Function<? super E, ? extends T> function) {
    List<T> result = new ArrayList<>();
    for (E e : this) result.add(function.fun(e));
    return of0(result);
  }

  @NotNull
  public final <T> JBIterable<T> transform(@NotNull Function<? super E, ? extends T> function) {
    return map(function);
  }

  @NotNull
  public final <T> JBIterable<T> flatMap(@NotNull Function<? super E, ? extends Iterable<? extends T>> function) {
    List<T> result = new ArrayList<>();
    for (E e : this) {
      Iterable<? extends T> iterable = function.fun(e);
      if (iterable != null) for (T t : iterable) result.add(t);
    }
    return of0(result);
  }

  @NotNull
  public final JBIterable<E> takeWhile(@NotNull Condition<? super E> condition) {
    List<E> result = new ArrayList<>();
    for (E e : this) {
      if (!condition.value(e)) break;
      result.add(e);
    }
    return of0(result);
  }

  @NotNull
  public final JBIterable<E> take(int count) {
    List<E> result = new ArrayList<>();
    for (E e : this) {
      if (result.size() >= count) break;
      result.add(e);
    }
    return of0(result);
  }

  @NotNull
  public final JBIterable<E> append(@Nullable Iterable<? extends E> other) {
    if (other == null) return this;
    List<E> result = toList();
    for (E e : other) result.add(e);
    return of0(result);
  }

  @NotNull
  public final JBIterable<E> append(@Nullable E element) {
    if (element == null) return this;
    List<E> result = toList();
    result.add(element);
    return of0(result);
  }

  @NotNull
  @SafeVarargs
  public final JBIterable<E> append(@NotNull E... elements) {
    List<E> result = toList();
    result.addAll(Arrays.asList(elements));
    return of0(result);
  }

  @NotNull
  public final JBIterable<E> sorted(@NotNull Comparator<? super E> comparator) {
    List<E> result = toList();
    result.sort(comparator);
    return of0(result);
  }

  @NotNull
  public final JBIterable<E> reverse() {
    List<E> result = toList();
    Collections.reverse(result);
    return of0(result);
  }

  @NotNull
  public final <K> Map<K, List<E>> groupBy(@NotNull Function<? super E, ? extends K> keyFunction) {
    Map<K, List<E>> result = new java.util.LinkedHashMap<>();
    for (E e : this) result.computeIfAbsent(keyFunction.fun(e), k -> new ArrayList<>()).add(e);
    return result;
  }

  @Override
  public String toString() {
    return toList().toString();
  }
}
