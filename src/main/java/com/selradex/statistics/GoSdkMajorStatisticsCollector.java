/*
 * Reports Go SDK versions reduced by GoSdkUtil.getSdkMajorVersion, under the group ID
 * statistics.go.sdk.major.
 */
package com.selradex.statistics;

import com.selradex.sdk.GoSdkUtil;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GoSdkMajorStatisticsCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "statistics.go.sdk.major";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    // Reuses the module walk, devel folding and deduplication in collectSdkUsageDescriptors; only
    // the conversion differs, and a null or empty converted value is dropped.
    return GoSdkStatisticsCollector.collectSdkUsageDescriptors(project, GoSdkUtil::getSdkMajorVersion);
  }
}
