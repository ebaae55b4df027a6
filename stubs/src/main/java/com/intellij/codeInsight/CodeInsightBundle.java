// Stand-in for the host platform: messages of the IDE's code insight.
package com.intellij.codeInsight;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

public final class CodeInsightBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "rename.named.element.text", "Rename ''{0}'' to ''{1}''",
    "n.of.m", "{0} of {1}"
  );

  private CodeInsightBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    // Only two keys are known here; any other key comes back as the key text itself.
    String pattern = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
