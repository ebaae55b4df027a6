// Stand-in for the host platform: which IDE edition this is (the stand-in host is no paid edition).
package com.intellij.util;

public final class PlatformUtils {
  private PlatformUtils() {
  }

  public static boolean isIdeaUltimate() {
    return false;
  }
}
