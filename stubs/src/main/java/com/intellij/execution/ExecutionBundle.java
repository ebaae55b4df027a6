// Stand-in for the host platform: the execution messages the plug-in uses.
package com.intellij.execution;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public final class ExecutionBundle {
  private static final Map<String, String> MESSAGES = Map.of("run.configuration.configuration.tab.title", "Configuration",
                                                             "logs.tab.title", "Logs");

  private ExecutionBundle() {
  }

  @NotNull
  public static String message(@NotNull String key) {
    return MESSAGES.getOrDefault(key, key);
  }
}
