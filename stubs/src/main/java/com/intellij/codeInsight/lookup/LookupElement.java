// Stand-in for the host platform: one item of a completion or template lookup list.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;

public abstract class LookupElement {
  public static final LookupElement[] EMPTY_ARRAY = new LookupElement[0];

  /** The text the item inserts and is matched by. */
  @NotNull
  public abstract String getLookupString();

  @Override
  public String toString() {
    return getLookupString();
  }
}
