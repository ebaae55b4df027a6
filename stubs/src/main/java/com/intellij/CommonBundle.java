// Stand-in for the host platform: the IDE's common button texts.
package com.intellij;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

public final class CommonBundle {
  /**
   * Holds only button.ok here, unlike the host's full bundle.
   */
  private static final Map<String, String> MESSAGES = Map.of(
    "button.ok", "OK"
  );

  private CommonBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    String pattern = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
