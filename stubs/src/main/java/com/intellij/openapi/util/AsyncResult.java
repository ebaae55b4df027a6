// Stand-in for the host platform: a result that arrives later.
package com.intellij.openapi.util;

import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the platform's AsyncResult, this class does not extend ActionCallback and cannot be
 * rejected.
 */
public class AsyncResult<T> {
  private T myResult;
  private boolean myDone;
  private final List<Consumer<? super T>> myHandlers = new ArrayList<>();

  @NotNull
  public static <R> AsyncResult<R> done(@Nullable R result) {
    AsyncResult<R> asyncResult = new AsyncResult<>();
    asyncResult.setDone(result);
    return asyncResult;
  }

  public synchronized void setDone(T result) {
    myResult = result;
    myDone = true;
    for (Consumer<? super T> handler : myHandlers) handler.consume(result);
    myHandlers.clear();
  }

  public synchronized boolean isDone() {
    return myDone;
  }

  public synchronized T getResult() {
    return myResult;
  }

  @NotNull
  public synchronized AsyncResult<T> doWhenDone(@NotNull Consumer<? super T> consumer) {
    if (myDone) consumer.consume(myResult);
    else myHandlers.add(consumer);
    return this;
  }
}
