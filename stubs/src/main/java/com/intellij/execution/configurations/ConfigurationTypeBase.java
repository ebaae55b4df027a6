// Stand-in for the host: a kind of run configuration with an id, names, an icon and the factories added to it.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

import java.util.ArrayList;
import java.util.List;

public abstract class ConfigurationTypeBase implements ConfigurationType {
  private static final ExtensionPointName<ConfigurationType> EP_NAME = ExtensionPointName.create("com.intellij.configurationType");
  private final String myId;
  private final String myDisplayName;
  private final List<ConfigurationFactory> myFactories = new ArrayList<>();

  protected ConfigurationTypeBase(@NotNull String id, @NotNull String displayName) {
    myId = id;
    myDisplayName = displayName;
  }

  /** The description and icon are shown in the Run/Debug Configurations dialog, which the stand-in host has not. */
  protected ConfigurationTypeBase(@NotNull String id, @NotNull String displayName, @NotNull String description, @NotNull Icon icon) {
    this(id, displayName);
  }

  /** The registered configuration type of that class. */
  @NotNull
  public static <T extends ConfigurationType> T findConfigurationType(@NotNull Class<T> configurationTypeClass) {
    return EP_NAME.findExtensionOrFail(configurationTypeClass);
  }

  protected void addFactory(@NotNull ConfigurationFactory factory) {
    myFactories.add(factory);
  }

  @NotNull
  @Override
  public String getId() {
    return myId;
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return myFactories.toArray(new ConfigurationFactory[0]);
  }
}
