/*
 * Exposes Go SDK version usages through an AbstractProjectsUsagesCollector, under the
 * GroupDescriptor "Go SDK".
 */
package com.selradex.statistics;

import com.intellij.internal.statistic.AbstractProjectsUsagesCollector;
import com.intellij.internal.statistic.beans.GroupDescriptor;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.util.Functions;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GoDeprecatedSdkStatisticsCollector extends AbstractProjectsUsagesCollector {
  private static final GroupDescriptor GROUP_DESCRIPTOR = GroupDescriptor.create("Go SDK");

  @NotNull
  @Override
  public GroupDescriptor getGroupId() {
    return GROUP_DESCRIPTOR;
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getProjectUsages(@NotNull Project project) {
    // The identity conversion keeps full version strings, matching
    // GoSdkStatisticsCollector.getUsages rather than the major-version collector.
    return GoSdkStatisticsCollector.collectSdkUsageDescriptors(project, Functions.id());
  }
}
