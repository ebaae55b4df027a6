// Stand-in for the host: the runConfigurationProducer extension: makes a configuration of its factory from a context.
package com.intellij.execution.actions;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RunConfigurationProducer<T extends RunConfiguration> {
  public static final ExtensionPointName<RunConfigurationProducer<?>> EP_NAME = ExtensionPointName.create("com.intellij.runConfigurationProducer");

  private final ConfigurationFactory myFactory;

  protected RunConfigurationProducer(@NotNull ConfigurationFactory factory) {
    myFactory = factory;
  }

  protected abstract boolean setupConfigurationFromContext(@NotNull T configuration, @NotNull ConfigurationContext context,
                                                           @NotNull Ref<PsiElement> sourceElement);

  public abstract boolean isConfigurationFromContext(@NotNull T configuration, @NotNull ConfigurationContext context);

  /** A new configuration from the factory's template set up for the context, or null when the producer does not apply. */
  @Nullable
  @SuppressWarnings("unchecked")
  public ConfigurationFromContext createConfigurationFromContext(@NotNull ConfigurationContext context) {
    RunnerAndConfigurationSettings settings = RunManager.getInstance(context.getProject()).createConfiguration("", myFactory);
    Ref<PsiElement> sourceElement = new Ref<>(context.getPsiLocation());
    if (!setupConfigurationFromContext((T)settings.getConfiguration(), context, sourceElement)) return null;
    // The stub's ConfigurationFromContext drops the source element passed here, while the
    // platform's keeps it and returns it from getSourceElement.
    return new ConfigurationFromContext(settings, sourceElement.get());
  }
}
