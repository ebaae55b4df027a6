/*
 * Exposes the Go settings usages through an AbstractProjectsUsagesCollector, under the
 * GroupDescriptor "Go Settings".
 */
package com.selradex.statistics;

import com.intellij.internal.statistic.AbstractProjectsUsagesCollector;
import com.intellij.internal.statistic.beans.GroupDescriptor;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.openapi.project.Project;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GoDeprecatedSettingsStatisticsCollector extends AbstractProjectsUsagesCollector {
  private static final GroupDescriptor GROUP_DESCRIPTOR = GroupDescriptor.create("Go Settings");

  @NotNull
  @Override
  public GroupDescriptor getGroupId() {
    return GROUP_DESCRIPTOR;
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getProjectUsages(@NotNull Project project) {
    // Builds a new GoSettingsStatisticsCollector on each call and returns its getUsages result
    // unchanged, so the two report identical descriptors.
    return new GoSettingsStatisticsCollector().getUsages(project);
  }
}
