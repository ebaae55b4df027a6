/*
 * Starts Delve so that it attaches to a running process, with the pid and debug port fixed at
 * construction; the base running state calls createRunExecutor to get the command it launches.
 */
package com.selradex.dlv.attach;

import com.selradex.execution.GoRunningState;
import com.selradex.execution.application.GoApplicationConfiguration;
import com.selradex.util.GoExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;

import org.jetbrains.annotations.NotNull;

public class GoAttachToProcessState extends GoRunningState<GoApplicationConfiguration> {
  private int myDebugPort;
  private int myPid;

  public GoAttachToProcessState(int pid, int debugPort, @NotNull ExecutionEnvironment env, @NotNull GoApplicationConfiguration configuration) {
    super(env, null, configuration);
    myPid = pid;
    myDebugPort = debugPort;
  }

  @Override
  protected GoExecutor createRunExecutor() {
    // Appends attach, the pid in decimal and a trailing --, so pid 4321 adds attach 4321 -- after
    // the port setup.
    return createDelveExecutor(myDebugPort).withParameters("attach", String.valueOf(myPid), "--");
  }
}
