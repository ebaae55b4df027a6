// Stand-in for the host platform: a keyboard or mouse shortcut of an action.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public abstract class Shortcut {
  /** The text a user reads for the shortcut, e.g. "ctrl U". */
  @NotNull
  public abstract String getText();

  @Override
  public String toString() {
    return getText();
  }
}
