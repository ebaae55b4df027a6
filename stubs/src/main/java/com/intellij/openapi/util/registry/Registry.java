// Stand-in for the host platform: advanced settings by key (system properties; absent keys are off).
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;

public final class Registry {
  private Registry() {
  }

  public static boolean is(@NotNull String key) {
    return Boolean.parseBoolean(System.getProperty(key, "false"));
  }

  public static boolean is(@NotNull String key, boolean defaultValue) {
    String value = System.getProperty(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  @NotNull
  public static RegistryValue get(@NotNull String key) {
    return new RegistryValue(key);
  }
}
