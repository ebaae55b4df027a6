// Stand-in for the host platform: controls a running process and passes its events to the listeners.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler extends UserDataHolderBase {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile boolean myStartNotified;
  private volatile Integer myExitCode;

  /** Tells the listeners that the process runs; a handler that reads a real process starts reading here. */
  public void startNotify() {
    if (myStartNotified) return;
    myStartNotified = true;
    ProcessEvent event = new ProcessEvent(this);
    for (ProcessListener listener : myListeners) {
      listener.startNotified(event);
    }
  }

  public boolean isStartNotified() {
    return myStartNotified;
  }

  public void addProcessListener(@NotNull ProcessListener listener) {
    myListeners.add(listener);
  }

  public void notifyTextAvailable(@NotNull String text, @NotNull Key outputType) {
    ProcessEvent event = new ProcessEvent(this, text);
    for (ProcessListener listener : myListeners) {
      listener.onTextAvailable(event, outputType);
    }
  }

  /** Asks the process to stop; the handler reports the termination once it has ended. */
  public void destroyProcess() {
    if (isProcessTerminated()) return;
    fireProcessWillTerminate(true);
    destroyProcessImpl();
  }

  private void fireProcessWillTerminate(boolean willBeDestroyed) {
    ProcessEvent event = new ProcessEvent(this);
    for (ProcessListener listener : myListeners) {
      listener.processWillTerminate(event, willBeDestroyed);
    }
  }

  protected void notifyProcessTerminated(int exitCode) {
    if (isProcessTerminated()) return;
    myExitCode = exitCode;
    ProcessEvent event = new ProcessEvent(this, exitCode);
    try {
      for (ProcessListener listener : myListeners) {
        listener.processTerminated(event);
      }
    }
    finally {
      myTerminated.countDown();
    }
  }

  public boolean isProcessTerminated() {
    return myTerminated.getCount() == 0;
  }

  /** The exit code, or null while the process runs (or if it was detached). */
  @Nullable
  public Integer getExitCode() {
    return myExitCode;
  }

  /** Waits until the process has ended and its termination was reported; false if the wait was interrupted. */
  public boolean waitFor() {
    try {
      myTerminated.await();
      return true;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  /** Waits at most the given milliseconds; true if the process has ended. */
  public boolean waitFor(long timeoutInMilliseconds) {
    try {
      return myTerminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  protected abstract void destroyProcessImpl();

  @Nullable
  public abstract OutputStream getProcessInput();
}
