// Stand-in for the host platform: blocks that share an alignment start in the same column.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class Alignment {
  protected Alignment(boolean allowBackwardShift) {
  }

  @NotNull
  public static Alignment createAlignment(boolean allowBackwardShift) {
    return new Alignment(allowBackwardShift);
  }
}
