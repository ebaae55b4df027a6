// Stand-in for the host platform: an immutable pair of values.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public class Pair<A, B> {
  public final A first;
  public final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  @NotNull
  public static <A, B> Pair<A, B> create(A first, B second) {
    return new Pair<>(first, second);
  }

  @NotNull
  public static <A, B> Pair<A, B> pair(A first, B second) {
    return new Pair<>(first, second);
  }

  @SuppressWarnings("unchecked")
  @NotNull
  public static <A, B> Pair<A, B> empty() {
    return (Pair<A, B>)EMPTY;
  }

  private static final Pair<?, ?> EMPTY = new Pair<>(null, null);

  public final A getFirst() {
    return first;
  }

  public final B getSecond() {
    return second;
  }

  public final A component1() {
    return first;
  }

  public final B component2() {
    return second;
  }

  @Override
  public boolean equals(Object o) {
    // Here a Couple may equal a Pair and arrays compare by identity; the platform's Pair requires
    // equal classes and compares arrays deeply.
    return o instanceof Pair && Objects.equals(first, ((Pair<?, ?>)o).first) && Objects.equals(second, ((Pair<?, ?>)o).second);
  }

  @Override
  public int hashCode() {
    return 31 * Objects.hashCode(first) + Objects.hashCode(second);
  }

  @Override
  public String toString() {
    return "<" + first + "," + second + ">";
  }

  public static class NonNull<A, B> extends Pair<A, B> {
    public NonNull(@NotNull A first, @NotNull B second) {
      super(first, second);
    }
  }
}
