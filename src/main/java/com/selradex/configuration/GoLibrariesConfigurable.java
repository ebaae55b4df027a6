/*
 * Registers the project's "GOPATH" page under ID "go.libraries"; ConfigurableBase copies values
 * between the project's GoProjectLibrariesService and a GoLibrariesConfigurableUi made by
 * createUi.
 */
package com.selradex.configuration;

import com.selradex.project.GoProjectLibrariesService;
import com.intellij.openapi.options.ConfigurableBase;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The GOPATH page of a project.
 */
public class GoLibrariesConfigurable extends ConfigurableBase<GoLibrariesConfigurableUi, GoProjectLibrariesService> {
  public static final String ID = "go.libraries";
  @NotNull private final Project myProject;

  public GoLibrariesConfigurable(@NotNull Project project) {
    super(ID, "GOPATH", null);
    myProject = project;
  }

  @NotNull
  @Override
  protected GoProjectLibrariesService getSettings() {
    // Looked up on each call, so it returns the service of the project given at construction.
    return GoProjectLibrariesService.getInstance(myProject);
  }

  @Override
  protected GoLibrariesConfigurableUi createUi() {
    return new GoLibrariesConfigurableUi();
  }
}
