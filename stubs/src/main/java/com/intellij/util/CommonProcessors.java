// Stand-in for the host platform: ready-made processors.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CommonProcessors {
  private CommonProcessors() {
  }

  public static class CollectProcessor<T> implements Processor<T> {
    private final Collection<T> myCollection;

    public CollectProcessor() {
      this(new ArrayList<>());
    }

    public CollectProcessor(@NotNull Collection<T> collection) {
      myCollection = collection;
    }

    @Override
    public boolean process(T t) {
      if (accept(t)) myCollection.add(t);
      return true;
    }

    protected boolean accept(T t) {
      return true;
    }

    @NotNull
    public Collection<T> getResults() {
      return myCollection;
    }

    @NotNull
    public T[] toArray(@NotNull T[] a) {
      return myCollection.toArray(a);
    }
  }

  public static class CollectUniquesProcessor<T> implements Processor<T> {
    private final Set<T> myCollection = new LinkedHashSet<>();

    @Override
    public boolean process(T t) {
      myCollection.add(t);
      return true;
    }

    @NotNull
    public Collection<T> getResults() {
      return myCollection;
    }
  }

  public static class FindProcessor<T> implements Processor<T> {
    private T myValue;

    public boolean isFound() {
      return myValue != null;
    }

    @Nullable
    public T getFoundValue() {
      return myValue;
    }

    @Nullable
    public T reset() {
      T old = myValue;
      myValue = null;
      return old;
    }

    @Override
    public boolean process(T t) {
      if (accept(t)) {
        myValue = t;
        return false;
      }
      return true;
    }

    protected boolean accept(T t) {
      return true;
    }
  }

  public static class FindFirstProcessor<T> extends FindProcessor<T> {
    @Override
    protected boolean accept(T t) {
      return true;
    }
  }
}
