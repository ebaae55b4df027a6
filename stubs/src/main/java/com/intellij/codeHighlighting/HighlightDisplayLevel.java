// Stand-in for the host platform: the level an inspection reports at, by its name in plugin.xml (ERROR, WARNING, …).
package com.intellij.codeHighlighting;

import com.intellij.lang.annotation.HighlightSeverity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HighlightDisplayLevel {
  public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel(HighlightSeverity.ERROR);
  public static final HighlightDisplayLevel WARNING = new HighlightDisplayLevel(HighlightSeverity.WARNING);
  public static final HighlightDisplayLevel WEAK_WARNING = new HighlightDisplayLevel(HighlightSeverity.WEAK_WARNING);
  public static final HighlightDisplayLevel INFO = new HighlightDisplayLevel(HighlightSeverity.INFORMATION);

  private final HighlightSeverity mySeverity;

  private HighlightDisplayLevel(@NotNull HighlightSeverity severity) {
    mySeverity = severity;
  }

  @NotNull
  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  /** The level of that name; WARNING when none is given. */
  @NotNull
  public static HighlightDisplayLevel find(@Nullable String name) {
    if ("ERROR".equals(name)) return ERROR;
    if ("WEAK WARNING".equals(name) || "WEAK_WARNING".equals(name)) return WEAK_WARNING;
    if ("INFO".equals(name) || "INFORMATION".equals(name)) return INFO;
    return WARNING;
  }
}
