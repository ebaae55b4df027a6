// Stand-in for the host platform: the severity of a highlighted problem.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

/**
 * Lacks the platform's server problem severity, which ranks between text attributes and weak
 * warning.
 */
public class HighlightSeverity implements Comparable<HighlightSeverity> {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);
  public static final HighlightSeverity TEXT_ATTRIBUTES = new HighlightSeverity("TEXT ATTRIBUTES", 50);
  @Deprecated
  public static final HighlightSeverity INFO = new HighlightSeverity("INFO", 200);
  public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK WARNING", 200);
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300);
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400);

  public final String myName;
  public final int myVal;

  public HighlightSeverity(@NotNull String name, int val) {
    myName = name;
    myVal = val;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public String getDisplayName() {
    // Returns the internal name, while the platform returns a localized display name.
    return myName;
  }

  @Override
  public int compareTo(@NotNull HighlightSeverity o) {
    return Integer.compare(myVal, o.myVal);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof HighlightSeverity && ((HighlightSeverity)o).myName.equals(myName);
  }

  @Override
  public int hashCode() {
    return myName.hashCode();
  }

  @Override
  public String toString() {
    return myName;
  }
}
