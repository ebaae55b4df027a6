// Stand-in for the host platform: puts a usage under a group of the Usages view.
package com.intellij.usages.rules;

import com.intellij.usages.Usage;
import com.intellij.usages.UsageGroup;
import com.intellij.usages.UsageTarget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UsageGroupingRule {
  /** The group of the usage, or null when this rule does not group it. */
  @Nullable
  UsageGroup getParentGroupFor(@NotNull Usage usage, @NotNull UsageTarget[] targets);
}
