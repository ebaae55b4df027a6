package com.selradex.statistics.errors;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Counts the kinds of compilation errors builds report, for the usage statistics; the stand-in
 * host sends none.
 */
public final class GoProgrammingErrorsStatisticsCollector {
  private GoProgrammingErrorsStatisticsCollector() {
  }

  public static void reportCompilationErrors(@NotNull Project project, @NotNull String buildOutput) {
  }
}
