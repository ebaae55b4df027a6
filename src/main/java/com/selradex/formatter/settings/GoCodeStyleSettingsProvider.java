/*
 * Plugs the Go options into the IDE's code style settings. createCustomSettings gives each
 * CodeStyleSettings its own GoCodeStyleSettings, which the panels later fetch by class, and
 * createSettingsPage builds the page over the edited settings and the model settings.
 */
package com.selradex.formatter.settings;

import com.intellij.openapi.options.Configurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the Go options in the code style settings and the Go code style page.
 */
public class GoCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
  @NotNull
  @Override
  public CustomCodeStyleSettings createCustomSettings(@NotNull CodeStyleSettings settings) {
    return new GoCodeStyleSettings(settings);
  }

  @NotNull
  @Override
  public Configurable createSettingsPage(@NotNull CodeStyleSettings settings, @NotNull CodeStyleSettings modelSettings) {
    return new GoCodeStyleConfigurable(settings, modelSettings);
  }

  @NotNull
  @Override
  public String getConfigurableDisplayName() {
    // The name of the page in the settings tree.
    return "Go";
  }
}
