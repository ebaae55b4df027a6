// Stand-in for the host: the Debug executor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;
import org.jetbrains.annotations.NotNull;

public class DefaultDebugExecutor implements Executor {
  public static final String EXECUTOR_ID = "Debug";
  private static final DefaultDebugExecutor INSTANCE = new DefaultDebugExecutor();

  @NotNull
  public static Executor getDebugExecutorInstance() {
    // This stub returns a fixed instance, while the platform finds the executor in its executor
    // registry.
    return INSTANCE;
  }

  @NotNull
  @Override
  public String getId() {
    return EXECUTOR_ID;
  }
}
