// Stand-in for the host platform: a value with a name (a variable, a field).
package com.intellij.xdebugger.frame;

import org.jetbrains.annotations.NotNull;

public abstract class XNamedValue extends XValue {
  private final String myName;

  protected XNamedValue(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public final String getName() {
    return myName;
  }
}
