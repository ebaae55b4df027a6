// Stand-in for the host: makes the environment (local machine, container, remote host) a command runs in.
package com.intellij.execution.target;

import org.jetbrains.annotations.NotNull;

public interface TargetEnvironmentFactory {
  @NotNull
  TargetPlatform getTargetPlatform();

  @NotNull
  TargetEnvironmentRequest createRequest();
}
