// Stand-in for the host platform: the configurations contributed to a run target (its language runtimes).
package com.intellij.execution.target;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ContributedConfigurationsList<C> {
  private final List<C> myConfigs = new ArrayList<>();

  public void addConfig(@NotNull C config) {
    myConfigs.add(config);
  }

  /** The first configuration of the class, or null. */
  @Nullable
  public <T extends C> T findByType(@NotNull Class<T> aClass) {
    for (C config : myConfigs) if (aClass.isInstance(config)) return aClass.cast(config);
    return null;
  }
}
