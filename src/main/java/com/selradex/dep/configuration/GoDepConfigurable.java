/*
 * Settings page that binds the per-project dep settings to a GoDepSettingsUI form: the base class
 * takes the settings object from getSettings and the form from createUi, and the dialog-mode flag
 * is passed on to the form.
 */
package com.selradex.dep.configuration;

import com.selradex.dep.GoDepProjectSettings;
import com.intellij.openapi.options.ConfigurableBase;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class GoDepConfigurable extends ConfigurableBase<GoDepSettingsUI, GoDepProjectSettings> {
  private final Project myProject;
  private final boolean myDialogMode;

  public GoDepConfigurable(@NotNull Project project) {
    this(project, false);
  }

  public GoDepConfigurable(@NotNull Project project, boolean dialogMode) {
    // The page id is "go.dep" and the display name is "Dep", with no help topic.
    super("go.dep", "Dep", null);
    myProject = project;
    myDialogMode = dialogMode;
  }

  @NotNull
  @Override
  protected GoDepProjectSettings getSettings() {
    return GoDepProjectSettings.getInstance(myProject);
  }

  @Override
  protected GoDepSettingsUI createUi() {
    return new GoDepSettingsUI(myProject, myDialogMode);
  }
}
