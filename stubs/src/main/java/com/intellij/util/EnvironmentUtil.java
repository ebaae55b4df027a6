// Stand-in for the host platform: the environment of the host process.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public final class EnvironmentUtil {
  private EnvironmentUtil() {
  }

  @NotNull
  public static Map<String, String> getEnvironmentMap() {
    return System.getenv();
  }

  @Nullable
  public static String getValue(@NotNull String name) {
    return System.getenv(name);
  }
}
