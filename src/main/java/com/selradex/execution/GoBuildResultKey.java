package com.selradex.execution;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * What a built binary is cached under: the kind and name of the configuration that built it.
 */
public final class GoBuildResultKey {
  @NotNull private final String myConfigurationType;
  @NotNull private final String myConfigurationName;

  public GoBuildResultKey(@NotNull String configurationType, @NotNull String configurationName) {
    myConfigurationType = configurationType;
    myConfigurationName = configurationName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof GoBuildResultKey &&
           myConfigurationType.equals(((GoBuildResultKey)o).myConfigurationType) &&
           myConfigurationName.equals(((GoBuildResultKey)o).myConfigurationName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myConfigurationType, myConfigurationName);
  }
}
