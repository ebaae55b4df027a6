// Stand-in for the host platform: prepares a project (SDK, dependencies) before command-line inspections run on it.
package com.intellij.ide;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface CommandLineInspectionProjectConfigurator {
  ExtensionPointName<CommandLineInspectionProjectConfigurator> EP_NAME =
    ExtensionPointName.create("com.intellij.commandLineInspectionProjectConfigurator");

  @NotNull
  String getName();

  @NotNull
  String getDescription();

  /**
   * Runs after the project is opened and before the inspections start.
   */
  void configureProject(@NotNull Project project, @NotNull ConfiguratorContext context);

  interface ConfiguratorContext {
    @NotNull
    CommandLineInspectionProgressReporter getLogger();
  }
}
