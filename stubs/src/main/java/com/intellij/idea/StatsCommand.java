// Stand-in for the host: the `stats` command (runs every registered usages collector on the project, prints its metrics; nothing is sent).
package com.intellij.idea;

import com.intellij.internal.statistic.AbstractProjectsUsagesCollector;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

final class StatsCommand {
  private final Project myProject;

  StatsCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (!args.isEmpty()) throw new Main.CommandLineException("usage: stats");
    for (ProjectUsagesCollector collector : ProjectUsagesCollector.EP_NAME.getExtensionList()) {
      print(collector.getGroupId(), () -> collector.getUsages(myProject));
    }
    for (AbstractProjectsUsagesCollector collector : AbstractProjectsUsagesCollector.EP_NAME.getExtensionList()) {
      print(collector.getGroupId().getId() + " (old API)", () -> collector.getProjectUsages(myProject));
    }
    return 0;
  }

  private static void print(@NotNull String group, @NotNull Supplier<Set<UsageDescriptor>> usages) {
    System.out.println(group + ":");
    try {
      usages.get().stream().sorted(Comparator.comparing(UsageDescriptor::getKey))
        .forEach(usage -> System.out.println("  " + usage.getKey() + " " + usage.getValue()));
    }
    catch (RuntimeException e) {
      System.out.println("  failed: " + InspectCommand.rootCause(e));
    }
  }
}
