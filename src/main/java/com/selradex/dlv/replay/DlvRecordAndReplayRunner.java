/*
 * Debugs a Go application with Delve's rr backend: canRun accepts only the debug executor and Go
 * application configurations, and execute hands the parent runner a fresh application state for
 * the same module and configuration whose Delve command line gains --backend=rr.
 */
package com.selradex.dlv.replay;

import com.selradex.execution.GoBuildingRunner;
import com.selradex.execution.application.GoApplicationConfiguration;
import com.selradex.execution.application.GoApplicationRunningState;
import com.selradex.util.GoExecutor;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;

/**
 * Debugs a Go application as GoBuildingRunner does, but Delve runs the built program under Mozilla
 * rr: it records the run, and once the recording stops replays it in the debug session.
 */
public class DlvRecordAndReplayRunner extends GoBuildingRunner {
  @NotNull
  @Override
  public String getRunnerId() {
    return "DlvRecordAndReplayRunner";
  }

  @Override
  public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
    // Any other executor or configuration is left to other runners.
    return DefaultDebugExecutor.EXECUTOR_ID.equals(executorId) && profile instanceof GoApplicationConfiguration;
  }

  @NotNull
  @Override
  protected Promise<RunContentDescriptor> execute(@NotNull ExecutionEnvironment environment, @NotNull RunProfileState state)
    throws ExecutionException {
    // The cast expects the state a Go application configuration produces.
    GoApplicationRunningState applicationState = (GoApplicationRunningState)state;
    return super.execute(environment, new GoApplicationRunningState(environment, applicationState.getModule(),
                                                                    applicationState.getConfiguration()) {
      @NotNull
      @Override
      protected GoExecutor createDelveExecutor(int port) {
        // The parent builds the executor for the port, then --backend=rr is added to its
        // parameters.
        return super.createDelveExecutor(port).withParameters("--backend=rr");
      }
    });
  }
}
