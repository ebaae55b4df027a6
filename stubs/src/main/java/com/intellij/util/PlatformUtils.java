// Stand-in for the host platform: which IDE this is (the stand-in host is no particular IDE).
package com.intellij.util;

public final class PlatformUtils {
  private PlatformUtils() {
  }

  public static String getPlatformPrefix() {
    return System.getProperty("idea.platform.prefix", "GoLand");
  }

  public static boolean isIdeaUltimate() {
    return false;
  }

  public static boolean isIdeaCommunity() {
    return false;
  }

  public static boolean isGoIde() {
    return "GoLand".equals(getPlatformPrefix());
  }
}
