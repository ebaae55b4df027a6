// Stand-in for the host platform: environment variables for a process, and whether the parent environment is passed on.
package com.intellij.execution.configuration;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EnvironmentVariablesData {
  public static final EnvironmentVariablesData DEFAULT = new EnvironmentVariablesData(Collections.emptyMap(), true);

  private final Map<String, String> myEnvs;
  private final boolean myPassParentEnvs;

  private EnvironmentVariablesData(@NotNull Map<String, String> envs, boolean passParentEnvs) {
    myEnvs = Collections.unmodifiableMap(new LinkedHashMap<>(envs));
    myPassParentEnvs = passParentEnvs;
  }

  @NotNull
  public static EnvironmentVariablesData create(@NotNull Map<String, String> envs, boolean passParentEnvs) {
    return new EnvironmentVariablesData(envs, passParentEnvs);
  }

  @NotNull
  public Map<String, String> getEnvs() {
    return myEnvs;
  }

  public boolean isPassParentEnvs() {
    return myPassParentEnvs;
  }
}
