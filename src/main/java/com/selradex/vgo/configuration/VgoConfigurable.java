package com.selradex.vgo.configuration;

import com.intellij.openapi.options.ConfigurableBase;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The Go Modules page of the project (under Go): the Go modules settings of the project, with
 * the application-wide download setting.
 */
public class VgoConfigurable extends ConfigurableBase<VgoSettingsUI, VgoProjectSettings> {
  private final Project myProject;

  public VgoConfigurable(@NotNull Project project) {
    super("go.vgo", "Go Modules", null);
    myProject = project;
  }

  @NotNull
  @Override
  protected VgoProjectSettings getSettings() {
    return VgoProjectSettings.getInstance(myProject);
  }

  @Override
  protected VgoSettingsUI createUi() {
    return new VgoSettingsUI(myProject, false);
  }
}
