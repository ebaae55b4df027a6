/*
 * Collects the distinct Go SDK versions used by a project's Go modules and turns each into a usage
 * descriptor with count 1. collectSdkUsageDescriptors is shared: callers pass a conversion applied
 * to each version (identity here), so other collectors can report a coarser form from the same
 * module walk.
 */
package com.selradex.statistics;

import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;
import com.intellij.util.Functions;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GoSdkStatisticsCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "statistics.go.sdk";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    return collectSdkUsageDescriptors(project, Functions.id());
  }

  @NotNull
  public static Set<UsageDescriptor> collectSdkUsageDescriptors(@NotNull Project project, @NotNull Function<String, String> convert) {
    // Versions are gathered as strings first, so two modules on the same version yield only one
    // descriptor.
    Set<String> versions = ContainerUtil.newHashSet();
    for (Module module : GoSdkUtil.getGoModules(project)) {
      String version = GoSdkService.getInstance(project).getSdk(module).getVersion();
      // development builds are all reported under one key
      boolean isDev = version != null && version.startsWith("devel");
      // Versions starting with devel skip the conversion. Otherwise nullize turns an empty result
      // into null and addIfNotNull skips it, so a module whose converted version is null or empty
      // adds nothing.
      ContainerUtil.addIfNotNull(versions, isDev ? "devel" : StringUtil.nullize(convert.fun(version)));
    }
    return ContainerUtil.map2Set(versions, v -> new UsageDescriptor(v, 1));
  }
}
