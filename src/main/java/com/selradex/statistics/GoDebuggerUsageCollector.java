package com.selradex.statistics;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Counts debugger sessions by kind for the usage statistics; the stand-in host sends none.
 */
public final class GoDebuggerUsageCollector {
  private GoDebuggerUsageCollector() {
  }

  public static void triggerUsualRun(@NotNull Project project) {
  }
}
