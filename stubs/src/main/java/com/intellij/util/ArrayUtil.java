// Stand-in for the host platform: helpers over arrays.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public final class ArrayUtil {
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  private ArrayUtil() {
  }

  @Nullable
  public static <T> T getFirstElement(@Nullable T[] array) {
    return array != null && array.length > 0 ? array[0] : null;
  }

  public static boolean contains(@Nullable String s, @NotNull String... strings) {
    for (String str : strings) if (Objects.equals(s, str)) return true;
    return false;
  }

  /**
   * Compares by identity here; the platform's find uses equals, so an equal but distinct object is
   * found there, not here.
   */
  public static int find(@NotNull Object[] src, @Nullable Object obj) {
    for (int i = 0; i < src.length; i++) if (src[i] == obj) return i;
    return -1;
  }

  @NotNull
  public static <T> T[] append(@NotNull T[] src, @Nullable T element) {
    T[] result = Arrays.copyOf(src, src.length + 1);
    result[src.length] = element;
    return result;
  }

  @SuppressWarnings("unchecked")
  @NotNull
  public static <T> T[] append(@NotNull T[] src, @Nullable T element, @NotNull Class<T> componentType) {
    T[] result = (T[])Array.newInstance(componentType, src.length + 1);
    System.arraycopy(src, 0, result, 0, src.length);
    result[src.length] = element;
    return result;
  }

  @NotNull
  public static <T> T[] mergeArrays(@NotNull T[] a1, @NotNull T[] a2) {
    T[] result = Arrays.copyOf(a1, a1.length + a2.length);
    System.arraycopy(a2, 0, result, a1.length, a2.length);
    return result;
  }

  @NotNull
  public static String[] toStringArray(@Nullable Collection<String> collection) {
    return collection == null ? EMPTY_STRING_ARRAY : collection.toArray(EMPTY_STRING_ARRAY);
  }

  @NotNull
  public static Object[] toObjectArray(@NotNull Collection<?> collection) {
    return collection.toArray();
  }
}
