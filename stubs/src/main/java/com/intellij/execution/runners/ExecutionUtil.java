// Stand-in for the host: run helpers: restarting a run.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import org.jetbrains.annotations.NotNull;

public final class ExecutionUtil {
  private ExecutionUtil() {
  }

  public static void restart(@NotNull ExecutionEnvironment environment) {
    try {
      environment.getRunner().execute(environment);
    }
    catch (ExecutionException e) {
      System.err.println(e.getMessage());
    }
  }
}
