// Stand-in for the host platform: names of the IDE's actions and action groups.
package com.intellij.idea;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

public final class ActionsBundle {
  /**
   * Only three texts are held here, while the real bundle loads all of them from a properties
   * file.
   */
  private static final Map<String, String> MESSAGES = Map.of(
    "group.EditorToggleActions.text", "Active Editor",
    "action.EditorToggleUseSoftWraps.text", "Soft-Wrap",
    "group.TodoMainGroup.text", "TODO"
  );

  private ActionsBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    String pattern = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
