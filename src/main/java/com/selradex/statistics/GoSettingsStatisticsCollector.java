/*
 * Reports which Go project settings a user changed. Each settings object from the project is
 * compared flag by flag against a freshly built instance holding the defaults, and each differing
 * flag adds one descriptor named after it with count 1. Only flag names reach the result, never
 * their values.
 */
package com.selradex.statistics;

import com.selradex.codeInsight.imports.GoImportsSettings;
import com.selradex.dep.GoDepProjectSettings;
import com.selradex.project.GoProjectLibrariesService;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Reports the Go project settings (GOPATH, imports, dep integration) whose value differs from the default.
 */
public class GoSettingsStatisticsCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "statistics.go.settings";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    Set<UsageDescriptor> result = new HashSet<>();
    GoProjectLibrariesService.GoProjectLibrariesState libraries = GoProjectLibrariesService.getInstance(project).getState();
    // A new state object supplies the default values, so this comparison is correct only while its
    // constructor sets the defaults.
    GoProjectLibrariesService.GoProjectLibrariesState defaultLibraries = new GoProjectLibrariesService.GoProjectLibrariesState();
    GoStatisticsUtil.addBoolIfDiffers(result, libraries, defaultLibraries, s -> s.isUseGoPathFromSystemEnvironment(),
                                      "useGoPathFromSystemEnvironment");
    GoStatisticsUtil.addBoolIfDiffers(result, libraries, defaultLibraries, s -> s.isIndexEntireGoPath(), "indexEntireGoPath");

    GoImportsSettings imports = GoImportsSettings.getInstance(project);
    // Import settings use the same approach, with a fresh GoImportsSettings as the baseline.
    GoImportsSettings defaultImports = new GoImportsSettings();
    GoStatisticsUtil.addBoolIfDiffers(result, imports, defaultImports, s -> s.isShowImportPopup(), "showImportPopup");
    GoStatisticsUtil.addBoolIfDiffers(result, imports, defaultImports, s -> s.isAddUnambiguousImportsOnTheFly(),
                                      "addUnambiguousImportsOnTheFly");
    GoStatisticsUtil.addBoolIfDiffers(result, imports, defaultImports, s -> s.isOptimizeImportsOnTheFly(), "optimizeImportsOnTheFly");

    // Dep integration is added whenever it is enabled, without being compared against a default.
    if (GoDepProjectSettings.getInstance(project).isIntegrationEnabled()) {
      result.add(new UsageDescriptor("depIntegration", 1));
    }
    // With no differing flag and dep integration off, the set is empty.
    return result;
  }
}
