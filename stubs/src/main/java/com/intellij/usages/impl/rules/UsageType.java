// Stand-in for the host platform: the kind of a usage, the node the Usages view groups usages under.
package com.intellij.usages.impl.rules;

import org.jetbrains.annotations.NotNull;

public final class UsageType {
  /** What the view shows when no provider classifies a usage. */
  public static final UsageType UNCLASSIFIED = new UsageType("Unclassified usage");

  @NotNull private final String myName;

  public UsageType(@NotNull String name) {
    myName = name;
  }

  @NotNull
  @Override
  public String toString() {
    return myName;
  }
}
