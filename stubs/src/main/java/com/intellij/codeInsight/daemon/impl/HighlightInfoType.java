// Stand-in for the host platform: the kind of a highlighting (plain error, unresolved reference, warning ...).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.annotation.HighlightSeverity;
import org.jetbrains.annotations.NotNull;

public final class HighlightInfoType {
  public static final HighlightInfoType ERROR = new HighlightInfoType("ERROR", HighlightSeverity.ERROR);
  public static final HighlightInfoType WRONG_REF = new HighlightInfoType("WRONG_REFERENCES_ATTRIBUTES", HighlightSeverity.ERROR);
  public static final HighlightInfoType WARNING = new HighlightInfoType("WARNING", HighlightSeverity.WARNING);
  public static final HighlightInfoType WEAK_WARNING = new HighlightInfoType("WEAK_WARNING", HighlightSeverity.WEAK_WARNING);
  public static final HighlightInfoType INFORMATION = new HighlightInfoType("INFORMATION", HighlightSeverity.INFORMATION);

  private final String myName;
  private final HighlightSeverity mySeverity;

  private HighlightInfoType(@NotNull String name, @NotNull HighlightSeverity severity) {
    myName = name;
    mySeverity = severity;
  }

  @NotNull
  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  /** The type of an annotation or problem of this severity and highlight type, as the daemon converts it. */
  @NotNull
  public static HighlightInfoType of(@NotNull HighlightSeverity severity, @NotNull ProblemHighlightType highlightType) {
    // The host has its own types for highlight types such as LIKE_UNUSED_SYMBOL or
    // LIKE_DEPRECATED; here only unknown symbols at error level differ from the plain severity
    // types.
    if (highlightType == ProblemHighlightType.LIKE_UNKNOWN_SYMBOL && severity.compareTo(HighlightSeverity.ERROR) >= 0) return WRONG_REF;
    if (severity.compareTo(HighlightSeverity.ERROR) >= 0) return ERROR;
    if (severity.compareTo(HighlightSeverity.WARNING) >= 0) return WARNING;
    if (severity.compareTo(HighlightSeverity.WEAK_WARNING) >= 0) return WEAK_WARNING;
    return INFORMATION;
  }

  @Override
  public String toString() {
    return myName;
  }
}
