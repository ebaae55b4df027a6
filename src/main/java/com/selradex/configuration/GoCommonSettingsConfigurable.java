/*
 * Registers the "Go" options page under ID "go" with no help topic; ConfigurableBase moves values
 * between one GoCommonSettings holder and a GoCommonSettingsUI made by createUi.
 */
package com.selradex.configuration;

import com.intellij.openapi.options.ConfigurableBase;

import org.jetbrains.annotations.NotNull;

/**
 * The "Go" page of the common options: code insight settings edited through GoCommonSettingsUI.
 */
public class GoCommonSettingsConfigurable extends ConfigurableBase<GoCommonSettingsUI, GoCommonSettings> {
  public static final String ID = "go";
  private final GoCommonSettings mySettings = new GoCommonSettings();

  public GoCommonSettingsConfigurable() {
    super(ID, "Go", null);
  }

  @NotNull
  @Override
  protected GoCommonSettings getSettings() {
    return mySettings;
  }

  @Override
  protected GoCommonSettingsUI createUi() {
    return new GoCommonSettingsUI();
  }
}
