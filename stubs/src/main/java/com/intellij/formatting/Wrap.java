// Stand-in for the host platform: where a block may be moved to a new line when the line is too long.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class Wrap {
  private final WrapType myType;

  protected Wrap(@NotNull WrapType type) {
    myType = type;
  }

  @NotNull
  public WrapType getType() {
    return myType;
  }
}
