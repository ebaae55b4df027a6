// Stand-in for the host platform: a usages collector of the old API (plugin.xml statistics.usagesCollector); nothing is sent.
package com.intellij.internal.statistic;

import com.intellij.internal.statistic.beans.GroupDescriptor;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

public abstract class AbstractProjectsUsagesCollector {
  public static final ExtensionPointName<AbstractProjectsUsagesCollector> EP_NAME = ExtensionPointName.create("com.intellij.statistics.usagesCollector");

  @NotNull
  public abstract GroupDescriptor getGroupId();

  @NotNull
  public abstract Set<UsageDescriptor> getProjectUsages(@NotNull Project project);
}
