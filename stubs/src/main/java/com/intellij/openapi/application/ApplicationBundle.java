// Stand-in for the host platform: messages of the IDE's application settings.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

public final class ApplicationBundle {
  /**
   * Holds one key; the platform loads these messages from a resource bundle.
   */
  private static final Map<String, String> MESSAGES = Map.of(
    "group.soft.wraps", "Soft Wraps"
  );

  private ApplicationBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    String pattern = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
