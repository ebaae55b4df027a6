// Stand-in for the host platform: messages of the IDE's debugger views.
package com.intellij.xdebugger;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

public final class XDebuggerBundle {
  /**
   * Only these keys have text, unlike the platform's properties-backed bundle.
   */
  private static final Map<String, String> MESSAGES = Map.of(
    "debugger.runner.start.action.text", "_Debug",
    "xdebugger.debugger.tab.title", "Debugger",
    "debugger.session.tab.variables.title", "Variables",
    "debugger.configurable.display.name", "Debugger"
  );

  private XDebuggerBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    String pattern = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
