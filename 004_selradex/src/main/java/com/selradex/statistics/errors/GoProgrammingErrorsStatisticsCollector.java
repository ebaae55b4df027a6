package com.selradex.statistics.errors;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Statistics of the compilation errors of failed builds: how many errors of each kind the compiler reported. They are
 * written to the log only; nothing is sent anywhere.
 */
public final class GoProgrammingErrorsStatisticsCollector {
  private static final Logger LOG = Logger.getInstance(GoProgrammingErrorsStatisticsCollector.class);
  private static final String GROUP_ID = "go.programming.errors";
  /** A compiler error: {@code path.go:LINE:COL: message}. */
  private static final Pattern ERROR_LINE = Pattern.compile("^\\S+\\.go:\\d+(?::\\d+)?: (.+)$");
  private static final String[][] KINDS = {
    {"undefined:", "undefined"},
    {"declared and not used", "unused.variable"},
    {"declared but not used", "unused.variable"},
    {"imported and not used", "unused.import"},
    {"missing return", "missing.return"},
    {"syntax error", "syntax"},
    {"cannot use", "type.mismatch"},
    {"mismatched types", "type.mismatch"},
    {"invalid operation", "invalid.operation"},
    {"too many arguments", "arguments.count"},
    {"not enough arguments", "arguments.count"},
  };

  private GoProgrammingErrorsStatisticsCollector() {
  }

  /** Counts the compiler errors in the output of a failed build, by kind. */
  public static void reportCompilationErrors(@NotNull Project project, @NotNull List<String> output) {
    Map<String, Integer> counts = new TreeMap<>();
    for (String chunk : output) {
      for (String line : chunk.split("\n")) {
        Matcher matcher = ERROR_LINE.matcher(line.trim());
        if (matcher.matches()) counts.merge(kind(matcher.group(1)), 1, Integer::sum);
      }
    }
    if (!counts.isEmpty() && LOG.isDebugEnabled()) LOG.debug(GROUP_ID + ".compilation [" + project.getName() + "]: " + counts);
  }

  @NotNull
  private static String kind(@NotNull String message) {
    for (String[] kind : KINDS) {
      if (message.contains(kind[0])) return kind[1];
    }
    return "other";
  }
}
