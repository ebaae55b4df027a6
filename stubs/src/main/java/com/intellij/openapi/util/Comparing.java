// Stand-in for the host platform: null-safe comparisons.
package com.intellij.openapi.util;

import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Objects;

public final class Comparing {
  private Comparing() {
  }

  public static <T> boolean equal(@Nullable T a, @Nullable T b) {
    if (a == b) return true;
    if (a == null || b == null) return false;
    if (a instanceof Object[] && b instanceof Object[]) return Arrays.deepEquals((Object[])a, (Object[])b);
    if (a instanceof CharSequence && b instanceof CharSequence && !(a instanceof String && b instanceof String)) {
      return a.toString().contentEquals((CharSequence)b);
    }
    return a.equals(b);
  }

  public static boolean equal(@Nullable String a, @Nullable String b) {
    return Objects.equals(a, b);
  }

  public static boolean strEqual(@Nullable String a, @Nullable String b) {
    return Objects.equals(a == null ? "" : a, b == null ? "" : b);
  }

  public static <T extends Comparable<? super T>> int compare(@Nullable T a, @Nullable T b) {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    return a.compareTo(b);
  }

  public static int compare(int a, int b) {
    return Integer.compare(a, b);
  }

  public static int compare(long a, long b) {
    return Long.compare(a, b);
  }

  public static int compare(boolean a, boolean b) {
    return Boolean.compare(a, b);
  }

  public static int compare(double a, double b) {
    return Double.compare(a, b);
  }
}
