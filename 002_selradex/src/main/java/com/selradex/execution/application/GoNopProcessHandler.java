package com.selradex.execution.application;

import com.intellij.execution.process.ProcessHandler;

import java.io.OutputStream;

import org.jetbrains.annotations.Nullable;

/**
 * Stands for a program that was never started (its build failed): it ends with the given exit code
 * as soon as it is started.
 */
public class GoNopProcessHandler extends ProcessHandler {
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

  @Override
  protected void detachProcessImpl() {
    notifyProcessDetached();
  }

  @Override
  public boolean detachIsDefault() {
    return false;
  }

  @Nullable
  @Override
  public OutputStream getProcessInput() {
    return null;
  }
}
