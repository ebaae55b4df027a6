// Stand-in for the host platform: a language's rule grouping usages by package (extension point com.intellij.packageGroupRuleProvider).
package com.intellij.usages.impl;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.usages.rules.UsageGroupingRule;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PackageGroupRuleProvider {
  ExtensionPointName<PackageGroupRuleProvider> EP_NAME = ExtensionPointName.create("com.intellij.packageGroupRuleProvider");

  /** The rule, or null; detached mode is a usage list shown apart from the project's Usages tool window. */
  @Nullable
  UsageGroupingRule getUsageGroupingRule(@NotNull Project project, boolean isDetachedMode);
}
