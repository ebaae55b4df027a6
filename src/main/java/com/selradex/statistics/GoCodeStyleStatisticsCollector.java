/*
 * Reports which Go code style flags a project has changed. getUsages reads the project's code
 * style and takes its Go custom settings. It checks three boolean flags against a
 * GoCodeStyleSettings built fresh from the same container, passing each one to
 * GoStatisticsUtil.addBoolIfDiffers with a key name.
 */
package com.selradex.statistics;

import com.selradex.formatter.settings.GoCodeStyleSettings;
import com.intellij.application.options.CodeStyle;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GoCodeStyleStatisticsCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "statistics.go.settings.codeStyle";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    CodeStyleSettings settings = CodeStyle.getSettings(project);
    GoCodeStyleSettings customSettings = settings.getCustomSettings(GoCodeStyleSettings.class);

    Set<UsageDescriptor> result = new HashSet<>();
    // Without Go custom settings there is nothing to compare, so an empty set is returned.
    if (customSettings != null) {
      // Freshly constructed settings give the baseline values that the project's values are
      // checked against.
      GoCodeStyleSettings defaultSettings = new GoCodeStyleSettings(settings);
      GoStatisticsUtil.addBoolIfDiffers(result, customSettings, defaultSettings, s -> s.USE_BACK_QUOTES_FOR_IMPORTS, "useBackQuotesForImports");
      GoStatisticsUtil.addBoolIfDiffers(result, customSettings, defaultSettings, s -> s.ADD_PARENTHESES_FOR_SINGLE_IMPORT,
                       "addParenthesesForSingleImport");
      GoStatisticsUtil.addBoolIfDiffers(result, customSettings, defaultSettings, s -> s.ADD_LEADING_SPACE_TO_COMMENTS,
                       "addLeadingSpaceToComments");
    }
    return result;
  }
}
