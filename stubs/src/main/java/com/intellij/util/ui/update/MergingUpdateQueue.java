// Stand-in for the host platform: collects updates for a time span, merges equal or eaten ones, then runs them.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.Alarm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergingUpdateQueue implements Disposable {
  private static final Logger LOG = Logger.getInstance(MergingUpdateQueue.class);

  @NotNull private final String myName;
  private final int myMergingTimeSpan;
  @NotNull private final Alarm.ThreadToUse myThread;
  @NotNull private final Alarm myTimer;
  private final Set<Update> myPending = new LinkedHashSet<>();
  private volatile boolean myActive;
  private volatile boolean myRestartTimerOnAdd;
  private volatile boolean myDisposed;
  private boolean myFlushScheduled;
  private boolean myFlushing;

  public MergingUpdateQueue(@NotNull String name,
                            int mergingTimeSpan,
                            boolean isActive,
                            @Nullable JComponent modalityStateComponent,
                            @Nullable Disposable parent,
                            @Nullable JComponent activationComponent,
                            @NotNull Alarm.ThreadToUse thread) {
    myName = name;
    myMergingTimeSpan = mergingTimeSpan;
    myActive = isActive;
    myThread = thread;
    myTimer = new Alarm(this);
    if (parent != null) Disposer.register(parent, this);
  }

  /**
   * With restart, each added update postpones the run by the whole time span again, so a burst of
   * updates runs once, a time span after the last of them.
   */
  @NotNull
  public MergingUpdateQueue setRestartTimerOnAdd(boolean restart) {
    myRestartTimerOnAdd = restart;
    return this;
  }

  public void queue(@NotNull Update update) {
    if (myDisposed) return;
    synchronized (myPending) {
      for (Update pending : myPending) {
        // A pending update that does what the new one would keeps its place; the new one is dropped.
        if (pending.canEat(update)) return;
      }
      // Pending updates the new one covers are dropped; an equal one is replaced by the new one.
      myPending.removeIf(pending -> update.canEat(pending) || pending.equals(update));
      myPending.add(update);
    }
    scheduleFlush(myRestartTimerOnAdd);
  }

  /** Pending updates wait (none runs) until the queue is activated again. */
  public void deactivate() {
    myActive = false;
    myTimer.cancelAllRequests();
    synchronized (myPending) {
      myFlushScheduled = false;
    }
  }

  /** Resumes an inactive queue: its pending updates run a time span later. */
  public void activate() {
    myActive = true;
    scheduleFlush(false);
  }

  public boolean isEmpty() {
    synchronized (myPending) {
      return myPending.isEmpty();
    }
  }

  private void scheduleFlush(boolean restart) {
    if (!myActive || myDisposed) return;
    synchronized (myPending) {
      if (myFlushScheduled && !restart) return;
      if (myFlushScheduled) myTimer.cancelAllRequests();
      myFlushScheduled = true;
    }
    myTimer.addRequest(this::onTimer, myMergingTimeSpan);
  }

  private void onTimer() {
    synchronized (myPending) {
      myFlushScheduled = false;
      if (myPending.isEmpty()) return;
    }
    // The timer thread only measures the time span; the updates run on the thread asked for.
    if (myThread == Alarm.ThreadToUse.POOLED_THREAD) {
      ApplicationManager.getApplication().executeOnPooledThread(this::flush);
    }
    else {
      ApplicationManager.getApplication().invokeLater(this::flush);
    }
  }

  /**
   * Runs the pending updates, lowest priority value first. Updates queued while they run wait for
   * the next time span.
   */
  public void flush() {
    List<Update> updates;
    synchronized (myPending) {
      if (myFlushing) {
        scheduleFlushLater();
        return;
      }
      if (myPending.isEmpty()) return;
      myFlushing = true;
      updates = new ArrayList<>(myPending);
      myPending.clear();
    }
    try {
      updates.sort(Comparator.comparingInt(Update::getPriority));
      for (Update update : updates) {
        if (myDisposed) return;
        if (update.isExpired()) continue;
        try {
          update.run();
        }
        catch (Throwable e) {
          LOG.error("Update of queue '" + myName + "' failed: " + update, e);
        }
      }
    }
    finally {
      synchronized (myPending) {
        myFlushing = false;
      }
    }
  }

  private void scheduleFlushLater() {
    // Called under the lock while a flush runs: the updates queued meanwhile get their own run.
    if (myActive && !myDisposed) {
      myFlushScheduled = true;
      myTimer.addRequest(this::onTimer, myMergingTimeSpan);
    }
  }

  @Override
  public void dispose() {
    myDisposed = true;
    myActive = false;
    synchronized (myPending) {
      myPending.clear();
    }
  }

  @Override
  public String toString() {
    return "MergingUpdateQueue " + myName;
  }
}
