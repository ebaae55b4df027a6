/*
 * Passes a Go run configuration to the extensions registered under GoRunConfigurationExtension's
 * extension point, one at a time in list order. Each method calls a hook only on extensions whose
 * isApplicableFor accepts the configuration, and attaching to a process also needs isEnabledFor to
 * accept it with the runner settings. The manager keeps no state between calls.
 */
package com.selradex.execution.extension;

import com.selradex.execution.GoRunConfigurationBase;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands a Go run configuration to every registered extension that applies to it.
 */
public final class GoRunConfigurationExtensionsManager {
  /**
   * With no state of its own, one eagerly made instance serves every caller.
   */
  private static final GoRunConfigurationExtensionsManager INSTANCE = new GoRunConfigurationExtensionsManager();

  @NotNull
  public static GoRunConfigurationExtensionsManager getInstance() {
    return INSTANCE;
  }

  public void extendTemplateConfiguration(@NotNull GoRunConfigurationBase<?> configuration) {
    // The list is read on every call rather than kept here.
    for (GoRunConfigurationExtension extension : GoRunConfigurationExtension.EP_NAME.getExtensionList()) {
      if (extension.isApplicableFor(configuration)) extension.extendTemplateConfiguration(configuration);
    }
  }

  public void extendCreatedConfiguration(@NotNull GoRunConfigurationBase<?> configuration, @NotNull Location location) {
    for (GoRunConfigurationExtension extension : GoRunConfigurationExtension.EP_NAME.getExtensionList()) {
      if (extension.isApplicableFor(configuration)) extension.extendCreatedConfiguration(configuration, location);
    }
  }

  /** Extensions that apply and are enabled for the runner attach to the started process. */
  public void attachExtensionsToProcess(@NotNull GoRunConfigurationBase<?> configuration, @NotNull ProcessHandler handler,
                                        @Nullable RunnerSettings runnerSettings) {
    for (GoRunConfigurationExtension extension : GoRunConfigurationExtension.EP_NAME.getExtensionList()) {
      // isEnabledFor is asked only after isApplicableFor passes, and the runner settings it gets
      // may be null.
      if (extension.isApplicableFor(configuration) && extension.isEnabledFor(configuration, runnerSettings)) {
        extension.attachToProcess(configuration, handler, runnerSettings);
      }
    }
  }
}
