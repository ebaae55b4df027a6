// Stand-in for the host: a run configuration a producer made from a context, with the element it was made for.
package com.intellij.execution.actions;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class ConfigurationFromContext {
  private final RunnerAndConfigurationSettings mySettings;

  public ConfigurationFromContext(@NotNull RunnerAndConfigurationSettings settings, @NotNull PsiElement sourceElement) {
    mySettings = settings;
  }

  @NotNull
  public RunnerAndConfigurationSettings getConfigurationSettings() {
    return mySettings;
  }
}
