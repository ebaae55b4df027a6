package com.selradex.execution.extension;

import com.selradex.execution.GoRunConfigurationBase;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds to Go run configurations: their template and newly created configurations, and the
 * processes they start. Each hook does nothing unless overridden.
 */
public abstract class GoRunConfigurationExtension {
  static final ExtensionPointName<GoRunConfigurationExtension> EP_NAME = ExtensionPointName.create("com.selradex.runConfigurationExtension");

  public abstract boolean isApplicableFor(@NotNull GoRunConfigurationBase configuration);

  public abstract boolean isEnabledFor(@NotNull GoRunConfigurationBase applicableConfiguration, @Nullable RunnerSettings runnerSettings);

  protected void extendTemplateConfiguration(@NotNull GoRunConfigurationBase<?> configuration) {
  }

  /** Called for a configuration just created from a place in the project (a run gutter icon, the context menu). */
  protected void extendCreatedConfiguration(@NotNull GoRunConfigurationBase<?> configuration, @NotNull Location location) {
  }

  protected void attachToProcess(@NotNull GoRunConfigurationBase<?> configuration, @NotNull ProcessHandler handler,
                                 @Nullable RunnerSettings runnerSettings) {
  }
}
