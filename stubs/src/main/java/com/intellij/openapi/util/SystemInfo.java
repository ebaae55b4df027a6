// Stand-in for the host platform: facts about the operating system.
package com.intellij.openapi.util;

import java.util.Locale;

public final class SystemInfo {
  public static final String OS_NAME = System.getProperty("os.name");
  public static final String OS_ARCH = System.getProperty("os.arch");
  private static final String LOWER = OS_NAME.toLowerCase(Locale.ROOT);

  public static final boolean isWindows = LOWER.startsWith("windows");
  public static final boolean isMac = LOWER.startsWith("mac");
  public static final boolean isLinux = LOWER.startsWith("linux");
  public static final boolean isArm64 = OS_ARCH.equals("aarch64") || OS_ARCH.equals("arm64");

  private SystemInfo() {
  }
}
