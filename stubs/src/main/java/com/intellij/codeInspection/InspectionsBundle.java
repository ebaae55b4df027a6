// Stand-in for the host platform: the inspection group names the plug-in reads.
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public final class InspectionsBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "group.names.data.flow.analysis.experimental", "Data flow analysis (experimental)"
  );

  private InspectionsBundle() {
  }

  @NotNull
  public static String message(@NotNull String key) {
    return MESSAGES.getOrDefault(key, key);
  }
}
