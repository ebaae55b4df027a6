/*
 * Registers Go as a language runtime for execution targets under a fixed type id, supplying its
 * icon, display name and localized labels. Configurations are plain GoLanguageRuntimeConfiguration
 * objects that also act as their own persisted state. Both configurable factories wrap just the
 * config, whatever the target. The type applies only to run configurations extending
 * GoRunConfigurationBase, and it offers an introspector only while the Go binary path, GOPATH or
 * version is still blank.
 */
package com.selradex.execution.target;

import com.selradex.GoIcons;
import com.selradex.execution.GoRunConfigurationBase;
import com.selradex.i18n.GoBundle;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.target.LanguageRuntimeType;
import com.intellij.execution.target.TargetEnvironmentConfiguration;
import com.intellij.execution.target.TargetEnvironmentType;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;

import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoLanguageRuntimeType extends LanguageRuntimeType<GoLanguageRuntimeConfiguration> {
  /**
   * Package-visible id passed to the base constructor to identify this runtime type.
   */
  static final String TYPE_ID = "GoLanguageRuntime";

  public GoLanguageRuntimeType() {
    super(TYPE_ID);
  }

  @Override
  public @NotNull Icon getIcon() {
    return GoIcons.ICON;
  }

  @Override
  public @NlsSafe @NotNull String getDisplayName() {
    return "Go";
  }

  @Override
  public @Nls @NotNull String getConfigurableDescription() {
    return GoBundle.message("go.run.target.configure.label");
  }

  @Override
  public @Nls @NotNull String getLaunchDescription() {
    return GoBundle.message("go.run.target.run.label");
  }

  @Override
  public @NotNull GoLanguageRuntimeConfiguration createDefaultConfig() {
    return new GoLanguageRuntimeConfiguration();
  }

  /**
   * The configuration itself implements PersistentStateComponent, so it is returned as its own
   * serializer.
   */
  @Override
  public @NotNull PersistentStateComponent<?> createSerializer(@NotNull GoLanguageRuntimeConfiguration config) {
    return config;
  }

  @Override
  public @NotNull Configurable createConfigurable(@NotNull Project project, @NotNull GoLanguageRuntimeConfiguration config,
                                                  @NotNull TargetEnvironmentConfiguration target) {
    // The project and target are not used; the configurable is built from the config alone.
    return new GoLanguageRuntimeConfigurable(config);
  }

  @Override
  public @NotNull Configurable createConfigurable(@NotNull Project project, @NotNull GoLanguageRuntimeConfiguration config,
                                                  @NotNull TargetEnvironmentType<?> targetEnvironmentType,
                                                  @NotNull Supplier<@NotNull TargetEnvironmentConfiguration> targetSupplier) {
    return new GoLanguageRuntimeConfigurable(config);
  }

  @Override
  public @Nullable GoLanguageRuntimeConfiguration findLanguageRuntime(@NotNull TargetEnvironmentConfiguration target) {
    // Finds the Go runtime among the target's runtimes by its class, giving null when the target
    // has none.
    return target.getRuntimes().findByType(GoLanguageRuntimeConfiguration.class);
  }

  @Override
  public boolean isApplicableTo(@NotNull RunnerAndConfigurationSettings runConfig) {
    return runConfig.getConfiguration() instanceof GoRunConfigurationBase;
  }

  @Override
  public @Nullable LanguageRuntimeType.Introspector<GoLanguageRuntimeConfiguration> createIntrospector(@NotNull GoLanguageRuntimeConfiguration config) {
    // For example, a set binary path and GOPATH with a version of only spaces still yields an
    // introspector, while all three filled in yields null and no detection.
    if (StringUtil.isEmptyOrSpaces(config.getGoBinaryPath()) ||
        StringUtil.isEmptyOrSpaces(config.getGoPath()) ||
        StringUtil.isEmptyOrSpaces(config.getGoVersion())) {
      return new GoLanguageRuntimeIntrospector(config);
    }
    return null;
  }

  @Override
  public @NotNull GoLanguageRuntimeConfiguration duplicateConfig(@NotNull GoLanguageRuntimeConfiguration config) {
    // Delegates to the platform helper for copying persistent components, passing this type and
    // the config.
    return duplicatePersistentComponent(this, config);
  }
}
