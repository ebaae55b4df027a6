/*
 * Holds a Go version as two ints and orders versions numerically, major first and then minor, so
 * callers can test them with isAtLeast and isLessThan against the named constants. fromText turns
 * free-form version text into an instance. equals and hashCode use the same two numbers as
 * compareTo.
 */
package com.selradex.sdk;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A major Go version (1.16, 1.21...), compared by its numbers. UNKNOWN stands for an SDK
 * without a readable version and is lower than every real version.
 */
public final class GoSdkVersion implements Comparable<GoSdkVersion> {
  /**
   * Because it is (0, 0), it sorts below every version with a positive major. toString tests it by
   * reference, so a separately built (0, 0) is equal to it but prints "0.0".
   */
  public static final GoSdkVersion UNKNOWN = new GoSdkVersion(0, 0);
  public static final GoSdkVersion GO_1_4 = new GoSdkVersion(1, 4);
  public static final GoSdkVersion GO_1_7 = new GoSdkVersion(1, 7);
  public static final GoSdkVersion GO_1_8 = new GoSdkVersion(1, 8);
  public static final GoSdkVersion GO_1_11 = new GoSdkVersion(1, 11);
  public static final GoSdkVersion GO_1_13 = new GoSdkVersion(1, 13);
  public static final GoSdkVersion GO_1_16 = new GoSdkVersion(1, 16);
  public static final GoSdkVersion GO_1_18 = new GoSdkVersion(1, 18);

  private final int myMajor;
  private final int myMinor;

  public GoSdkVersion(int major, int minor) {
    myMajor = major;
    myMinor = minor;
  }

  /**
   * Reads the first two numbers of a version string: "1.19.8", "go1.19" and "1.21rc2" give 1.19,
   * 1.19 and 1.21. Null or unreadable text gives UNKNOWN.
   */
  @NotNull
  public static GoSdkVersion fromText(@Nullable String version) {
    if (version == null) return UNKNOWN;
    String text = StringUtil.trimStart(version.trim(), "go");
    // Slots that are not read stay 0, so "go1" parses as 1.0.
    int[] numbers = new int[2];
    int index = 0;
    int i = 0;
    while (index < 2 && i < text.length()) {
      int start = i;
      while (i < text.length() && Character.isDigit(text.charAt(i))) i++;
      // A non-digit where a number must start stops parsing: "beta" gives UNKNOWN and "1.x" gives
      // 1.0.
      if (start == i) break;
      // A digit run too large for an int makes parseInt throw NumberFormatException.
      numbers[index++] = Integer.parseInt(text.substring(start, i));
      if (i < text.length() && text.charAt(i) == '.') i++;
      else break;
    }
    return index == 0 ? UNKNOWN : new GoSdkVersion(numbers[0], numbers[1]);
  }

  public boolean isAtLeast(@NotNull GoSdkVersion version) {
    return compareTo(version) >= 0;
  }

  public boolean isLessThan(@NotNull GoSdkVersion version) {
    return compareTo(version) < 0;
  }

  @Override
  public int compareTo(@NotNull GoSdkVersion o) {
    // The order is numeric, not textual: comparing 1.9 with 1.11, the majors are equal and 9 < 11,
    // so 1.9 is lower.
    return myMajor != o.myMajor ? Integer.compare(myMajor, o.myMajor) : Integer.compare(myMinor, o.myMinor);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof GoSdkVersion && ((GoSdkVersion)o).myMajor == myMajor && ((GoSdkVersion)o).myMinor == myMinor;
  }

  @Override
  public int hashCode() {
    return 31 * myMajor + myMinor;
  }

  @Override
  public String toString() {
    return this == UNKNOWN ? "unknown" : myMajor + "." + myMinor;
  }
}
