package com.selradex.execution.application;

import com.selradex.util.GoExecutor;

/**
 * Stands for a program that was never started (its build failed): it ends with the given exit code
 * as soon as it is started.
 */
public class GoNopProcessHandler extends GoExecutor.PrintingProcessHandler {
  private final int myExitCode;

  public GoNopProcessHandler(int exitCode) {
    myExitCode = exitCode;
  }

  @Override
  public void startNotify() {
    super.startNotify();
    notifyProcessTerminated(myExitCode);
  }

  @Override
  protected void destroyProcessImpl() {
    notifyProcessTerminated(myExitCode);
  }
}
