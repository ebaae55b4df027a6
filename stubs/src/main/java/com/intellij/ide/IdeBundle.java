// Stand-in for the host platform: messages of the IDE's own views (labels of the hierarchy and scope choosers).
package com.intellij.ide;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

public final class IdeBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "label.scope", "Scope:",
    "appearance.view.option.group", "View",
    "toolwindow.stripe.Problems_View", "Problems"
  );

  private IdeBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    String pattern = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
