// Stand-in for the host platform: a tree of disposables; disposing a parent disposes its children first.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();
  private static final Set<Disposable> ourDisposed = Collections.newSetFromMap(new IdentityHashMap<>());

  private Disposer() {
  }

  @NotNull
  public static Disposable newDisposable(@NotNull String debugName) {
    return new Disposable() {
      @Override
      public void dispose() {
      }

      @Override
      public String toString() {
        return debugName;
      }
    };
  }

  /**
   * There is no check for a disposed parent here: the platform's Disposer throws when a child is
   * registered under an already disposed parent, while this one records it.
   */
  public static synchronized void register(@NotNull Disposable parent, @NotNull Disposable child) {
    ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  public static synchronized boolean isDisposed(@NotNull Disposable disposable) {
    return ourDisposed.contains(disposable);
  }

  public static void dispose(@NotNull Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      if (!ourDisposed.add(disposable)) return;
      children = ourChildren.remove(disposable);
    }
    if (children != null) {
      for (int i = children.size() - 1; i >= 0; i--) dispose(children.get(i));
    }
    if (disposable instanceof Disposable.Parent) ((Disposable.Parent)disposable).beforeTreeDispose();
    disposable.dispose();
    synchronized (Disposer.class) {
      for (List<Disposable> list : ourChildren.values()) list.remove(disposable);
    }
  }
}
