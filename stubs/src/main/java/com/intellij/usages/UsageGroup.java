// Stand-in for the host platform: a node of the Usages view that usages are grouped under.
package com.intellij.usages;

import org.jetbrains.annotations.NotNull;

public interface UsageGroup {
  @NotNull
  String getPresentableGroupText();
}
