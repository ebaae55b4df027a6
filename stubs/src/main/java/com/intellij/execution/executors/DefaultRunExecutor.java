// Stand-in for the host: the Run executor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;
import org.jetbrains.annotations.NotNull;

public class DefaultRunExecutor implements Executor {
  public static final String EXECUTOR_ID = "Run";
  private static final DefaultRunExecutor INSTANCE = new DefaultRunExecutor();

  @NotNull
  public static Executor getRunExecutorInstance() {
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
