// Stand-in for the host platform: runs requests after a delay (on a timer thread), cancellable.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Every request runs on one daemon timer thread that all alarms share, whatever ThreadToUse says,
 * whereas the platform's Alarm runs SWING_THREAD requests on the Swing event thread.
 */
public class Alarm implements Disposable {
  public enum ThreadToUse {
    SWING_THREAD, POOLED_THREAD
  }

  private static final ScheduledExecutorService ourExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "stand-in Alarm");
    thread.setDaemon(true);
    return thread;
  });

  private final List<ScheduledFuture<?>> myRequests = new ArrayList<>();
  private volatile boolean myDisposed;

  public Alarm() {
    this(ThreadToUse.SWING_THREAD);
  }

  public Alarm(@NotNull ThreadToUse threadToUse) {
    this(threadToUse, null);
  }

  public Alarm(@NotNull Disposable parentDisposable) {
    this(ThreadToUse.SWING_THREAD, parentDisposable);
  }

  public Alarm(@NotNull ThreadToUse threadToUse, @Nullable Disposable parentDisposable) {
    if (parentDisposable != null) Disposer.register(parentDisposable, this);
  }

  public void addRequest(@NotNull Runnable request, long delayMillis) {
    if (myDisposed) return;
    synchronized (myRequests) {
      myRequests.removeIf(ScheduledFuture::isDone);
      myRequests.add(ourExecutor.schedule(request, delayMillis, TimeUnit.MILLISECONDS));
    }
  }

  public void addRequest(@NotNull Runnable request, int delayMillis) {
    addRequest(request, (long)delayMillis);
  }

  public int cancelAllRequests() {
    synchronized (myRequests) {
      int count = 0;
      for (ScheduledFuture<?> future : myRequests) if (future.cancel(false)) count++;
      myRequests.clear();
      return count;
    }
  }

  public int getActiveRequestCount() {
    synchronized (myRequests) {
      myRequests.removeIf(ScheduledFuture::isDone);
      return myRequests.size();
    }
  }

  public boolean isEmpty() {
    return getActiveRequestCount() == 0;
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    myDisposed = true;
    cancelAllRequests();
  }
}
