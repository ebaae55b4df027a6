// Stand-in for the host platform: experimental features; one is on when -D<feature id>=true is given.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public class Experiments {
  private static final Experiments INSTANCE = new Experiments();

  @NotNull
  public static Experiments getInstance() {
    return INSTANCE;
  }

  public boolean isFeatureEnabled(@NotNull String featureId) {
    return Boolean.getBoolean(featureId);
  }
}
