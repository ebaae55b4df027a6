// Stand-in for the host platform: a codeStyleSettingsProvider extension, giving a language's custom settings and its code style page.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.options.Configurable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CodeStyleSettingsProvider {
  public static final String EP_NAME = "com.intellij.codeStyleSettingsProvider";

  /** The page, made over the settings in effect and the model copy the page edits. */
  @NotNull
  public abstract Configurable createSettingsPage(@NotNull CodeStyleSettings settings, @NotNull CodeStyleSettings modelSettings);

  /** The language's own options that the settings hold; none by default. */
  @Nullable
  public CustomCodeStyleSettings createCustomSettings(@NotNull CodeStyleSettings settings) {
    return null;
  }

  @Nullable
  public String getConfigurableDisplayName() {
    return null;
  }
}
