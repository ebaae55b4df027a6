package com.selradex.execution.testing.frameworks.gotest;

import org.jetbrains.annotations.NotNull;

/**
 * The standard testing package run by go test.
 */
public final class GotestFramework {
  public static final GotestFramework INSTANCE = new GotestFramework();

  private GotestFramework() {
  }

  @NotNull
  public String getName() {
    return "gotest";
  }
}
