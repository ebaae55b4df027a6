// Stand-in for the host platform: blocks that share an alignment start in the same column.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class Alignment {
  private final boolean myAllowBackwardShift;

  protected Alignment(boolean allowBackwardShift) {
    myAllowBackwardShift = allowBackwardShift;
  }

  @NotNull
  public static Alignment createAlignment(boolean allowBackwardShift) {
    return new Alignment(allowBackwardShift);
  }
}
