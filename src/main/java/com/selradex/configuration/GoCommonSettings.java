package com.selradex.configuration;

import com.selradex.codeInsight.GoCodeInsightSettings;

import org.jetbrains.annotations.NotNull;

/**
 * The settings the "Go" common options page edits.
 */
public class GoCommonSettings {
  @NotNull
  public GoCodeInsightSettings codeInsightSettings() {
    return GoCodeInsightSettings.getInstance();
  }
}
