/*
 * Exposes the dependency manager usages through an AbstractProjectsUsagesCollector, under the
 * GroupDescriptor "Go Dependency Manager".
 */
package com.selradex.statistics;

import com.intellij.internal.statistic.AbstractProjectsUsagesCollector;
import com.intellij.internal.statistic.beans.GroupDescriptor;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.openapi.project.Project;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GoDeprecatedDependencyManagerStatisticsCollector extends AbstractProjectsUsagesCollector {
  private static final GroupDescriptor GROUP_DESCRIPTOR = GroupDescriptor.create("Go Dependency Manager");

  @NotNull
  @Override
  public GroupDescriptor getGroupId() {
    return GROUP_DESCRIPTOR;
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getProjectUsages(@NotNull Project project) {
    // Builds a new GoDependencyManagerStatisticsCollector on each call and returns its result, so
    // both collectors report the same descriptors for a project.
    return new GoDependencyManagerStatisticsCollector().getUsages(project);
  }
}
