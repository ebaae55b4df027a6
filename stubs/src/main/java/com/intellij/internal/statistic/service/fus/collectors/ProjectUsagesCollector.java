// Stand-in for the host platform: a project usages collector (plugin.xml statistics.projectUsagesCollector); nothing is sent.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

public abstract class ProjectUsagesCollector {
  public static final ExtensionPointName<ProjectUsagesCollector> EP_NAME = ExtensionPointName.create("com.intellij.statistics.projectUsagesCollector");

  @NotNull
  public abstract String getGroupId();

  @NotNull
  public abstract Set<UsageDescriptor> getUsages(@NotNull Project project);
}
