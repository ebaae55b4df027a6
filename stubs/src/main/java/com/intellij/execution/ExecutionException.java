// Stand-in for the host platform: a process or run could not be started.
package com.intellij.execution;

import org.jetbrains.annotations.NotNull;

public class ExecutionException extends Exception {
  public ExecutionException(@NotNull String message) {
    super(message);
  }

  public ExecutionException(@NotNull Throwable cause) {
    super(cause.getMessage(), cause);
  }

  public ExecutionException(@NotNull String message, @NotNull Throwable cause) {
    super(message, cause);
  }
}
