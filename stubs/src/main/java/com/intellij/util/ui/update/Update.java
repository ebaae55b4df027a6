// Stand-in for the host platform: a request queued in a MergingUpdateQueue; equal identities are one request.
package com.intellij.util.ui.update;

import org.jetbrains.annotations.NotNull;

public abstract class Update implements Runnable {
  public static final int LOW_PRIORITY = 999;

  @NotNull private final Object myIdentity;
  private final int myPriority;

  public Update(@NotNull Object identity) {
    this(identity, LOW_PRIORITY);
  }

  public Update(@NotNull Object identity, int priority) {
    myIdentity = identity;
    myPriority = priority;
  }

  /**
   * Lower runs first.
   */
  public int getPriority() {
    return myPriority;
  }

  /**
   * Whether this request also does what the given one would, so that one is dropped from the queue.
   */
  public boolean canEat(@NotNull Update update) {
    return false;
  }

  public boolean isExpired() {
    return false;
  }

  @Override
  public final boolean equals(Object o) {
    return o instanceof Update && myIdentity.equals(((Update)o).myIdentity);
  }

  @Override
  public final int hashCode() {
    return myIdentity.hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " " + myIdentity;
  }
}
