// Stand-in for the host: a configuration that wraps another one.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;

public interface WrappingRunConfiguration<T extends RunConfiguration> {
  @NotNull
  T getPeer();
}
