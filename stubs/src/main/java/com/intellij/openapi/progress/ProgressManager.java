// Stand-in for the host platform: runs computations under a progress indicator (on the calling thread).
package com.intellij.openapi.progress;

import com.intellij.openapi.util.Computable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();
  private static final ThreadLocal<ProgressIndicator> ourIndicator = new ThreadLocal<>();

  @NotNull
  public static ProgressManager getInstance() {
    return INSTANCE;
  }

  /** Throws ProcessCanceledException if the indicator of the running computation was cancelled. */
  public static void checkCanceled() throws ProcessCanceledException {
    ProgressIndicator indicator = ourIndicator.get();
    if (indicator != null) indicator.checkCanceled();
  }

  @Nullable
  public static ProgressIndicator getGlobalProgressIndicator() {
    return ourIndicator.get();
  }

  public void executeProcessUnderProgress(@NotNull Runnable process, @Nullable ProgressIndicator progress) {
    ProgressIndicator old = ourIndicator.get();
    ourIndicator.set(progress);
    try {
      process.run();
    }
    finally {
      ourIndicator.set(old);
    }
  }

  public <T> T runProcess(@NotNull Computable<T> process, @Nullable ProgressIndicator progress) {
    Object[] result = new Object[1];
    executeProcessUnderProgress(() -> result[0] = process.compute(), progress);
    @SuppressWarnings("unchecked") T t = (T)result[0];
    return t;
  }

  /** Runs the task at once on the calling thread, then its onSuccess/onCancel/onThrowable and onFinished. */
  public void run(@NotNull Task task) {
    runProcessWithProgressAsynchronously(task, new EmptyProgressIndicator());
  }

  /**
   * This stub runs the task on the calling thread before returning and calls its callbacks on that
   * thread, while the platform starts it on a background thread and calls back on the event
   * dispatch thread.
   */
  public void runProcessWithProgressAsynchronously(@NotNull Task.Backgroundable task, @NotNull ProgressIndicator progressIndicator) {
    runProcessWithProgressAsynchronously((Task)task, progressIndicator);
  }

  private void runProcessWithProgressAsynchronously(@NotNull Task task, @NotNull ProgressIndicator indicator) {
    indicator.start();
    try {
      executeProcessUnderProgress(() -> task.run(indicator), indicator);
      if (indicator.isCanceled()) task.onCancel();
      else task.onSuccess();
    }
    catch (ProcessCanceledException e) {
      task.onCancel();
    }
    catch (Throwable e) {
      task.onThrowable(e);
    }
    finally {
      indicator.stop();
      task.onFinished();
    }
  }

  /** Runs the process under a fresh indicator; returns false if it was cancelled. */
  public boolean runProcessWithProgressSynchronously(@NotNull Runnable process, @NotNull String progressTitle, boolean canBeCanceled, @Nullable com.intellij.openapi.project.Project project) {
    // The title, cancel flag and project are ignored in this stub and no modal dialog appears,
    // while the platform shows modal progress as the process runs on another thread.
    ProgressIndicator indicator = new EmptyProgressIndicator();
    try {
      executeProcessUnderProgress(process, indicator);
      return !indicator.isCanceled();
    }
    catch (ProcessCanceledException e) {
      return false;
    }
  }

  public <T, E extends Exception> T runProcessWithProgressSynchronously(@NotNull com.intellij.openapi.util.ThrowableComputable<T, E> process, @NotNull String progressTitle, boolean canBeCanceled, @Nullable com.intellij.openapi.project.Project project) throws E {
    Object[] result = new Object[1];
    Exception[] failure = new Exception[1];
    executeProcessUnderProgress(() -> {
      try {
        result[0] = process.compute();
      }
      catch (Exception e) {
        failure[0] = e;
      }
    }, new EmptyProgressIndicator());
    if (failure[0] != null) {
      if (failure[0] instanceof RuntimeException) throw (RuntimeException)failure[0];
      @SuppressWarnings("unchecked") E e = (E)failure[0];
      throw e;
    }
    @SuppressWarnings("unchecked") T t = (T)result[0];
    return t;
  }

  public static boolean shouldKeepTasksAsynchronous() {
    return false;
  }

  public static boolean shouldKeepTasksAsynchronousInHeadlessMode() {
    return false;
  }
}
